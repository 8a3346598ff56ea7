/*
 * Binds a contact message list title bar laid out as a LinearLayout, exposing two image views and
 * a CheckBox. bind resolves the three children in order and returns the holder only when all are
 * present; the inflate overloads inflate the layout first and then call bind.
 */
package com.calvilor.wms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calvilor.wms.R;

public final class ContactMessageListTitleBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageViewInviteContacts;

  @NonNull
  public final ImageView imageViewSettings;

  @NonNull
  public final CheckBox toggleButtonNotDriving;

  private ContactMessageListTitleBarBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageViewInviteContacts, @NonNull ImageView imageViewSettings,
      @NonNull CheckBox toggleButtonNotDriving) {
    this.rootView = rootView;
    this.imageViewInviteContacts = imageViewInviteContacts;
    this.imageViewSettings = imageViewSettings;
    this.toggleButtonNotDriving = toggleButtonNotDriving;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same LinearLayout passed to bind, the outermost view the caller adds to a
    // hierarchy.
    return rootView;
  }

  @NonNull
  public static ContactMessageListTitleBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactMessageListTitleBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is deferred to addView so inflate
    // returns the root view that bind expects to cast.
    View root = inflater.inflate(R.layout.contact_message_list_title_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactMessageListTitleBarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      ImageView imageViewInviteContacts = rootView.findViewById(R.id.imageViewInviteContacts);
      if (imageViewInviteContacts == null) {
        id = R.id.imageViewInviteContacts;
        break missingId;
      }

      ImageView imageViewSettings = rootView.findViewById(R.id.imageViewSettings);
      if (imageViewSettings == null) {
        id = R.id.imageViewSettings;
        break missingId;
      }

      // findViewById's generic result is cast on assignment, so a view of another class with this
      // ID throws ClassCastException rather than taking the null path.
      CheckBox toggleButtonNotDriving = rootView.findViewById(R.id.toggleButtonNotDriving);
      if (toggleButtonNotDriving == null) {
        id = R.id.toggleButtonNotDriving;
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root class fails here
      // after all lookups succeed.
      return new ContactMessageListTitleBarBinding((LinearLayout) rootView,
          imageViewInviteContacts, imageViewSettings, toggleButtonNotDriving);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
