/*
 * Holds typed references to the contact button, contact text field and back image of the new
 * message title bar, rooted in a LinearLayout. inflate produces the view tree and bind resolves
 * the three views by id, throwing if any is absent, before the constructor stores them.
 */
package com.calvilor.wms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calvilor.wms.R;

public final class NewMessageTitleBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView buttoncontact;

  @NonNull
  public final EditText editTextContact;

  @NonNull
  public final ImageView imageViewBack;

  private NewMessageTitleBarBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView buttoncontact, @NonNull EditText editTextContact,
      @NonNull ImageView imageViewBack) {
    this.rootView = rootView;
    this.buttoncontact = buttoncontact;
    this.editTextContact = editTextContact;
    this.imageViewBack = imageViewBack;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewMessageTitleBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewMessageTitleBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only supplies layout parameters for the inflated root; attaching is done
    // by the explicit addView so the returned root is the title bar itself.
    View root = inflater.inflate(R.layout.new_message_title_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewMessageTitleBarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id tracks the lookup in progress, so breaking out leaves it at the first missing view, for
    // example editTextContact when buttoncontact is found but the text field is not.
    missingId: {
      id = R.id.buttoncontact;
      ImageView buttoncontact = rootView.findViewById(id);
      if (buttoncontact == null) {
        break missingId;
      }

      id = R.id.editTextContact;
      EditText editTextContact = rootView.findViewById(id);
      if (editTextContact == null) {
        break missingId;
      }

      id = R.id.imageViewBack;
      ImageView imageViewBack = rootView.findViewById(id);
      if (imageViewBack == null) {
        break missingId;
      }

      return new NewMessageTitleBarBinding((LinearLayout) rootView, buttoncontact, editTextContact,
          imageViewBack);
    }
    // The resource name makes the message identify the absent view rather than just its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
