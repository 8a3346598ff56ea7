/*
 * Provides final references to two buttons, a message EditText, the ImageView imageViewSend and a
 * ListView in the activity_messages_with_contact layout, whose root is a LinearLayout. The inflate
 * overloads turn the layout resource into a view tree and delegate to bind, the single place where
 * children are resolved. bind either returns a binding with every field set or throws, naming the
 * first ID it could not find.
 */
package com.calvilor.wms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calvilor.wms.R;

public final class ActivityMessagesWithContactBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonalert;

  @NonNull
  public final Button buttondelete;

  @NonNull
  public final EditText editTextMessage;

  @NonNull
  public final ImageView imageViewSend;

  @NonNull
  public final ListView listView1;

  private ActivityMessagesWithContactBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonalert, @NonNull Button buttondelete, @NonNull EditText editTextMessage,
      @NonNull ImageView imageViewSend, @NonNull ListView listView1) {
    this.rootView = rootView;
    this.buttonalert = buttonalert;
    this.buttondelete = buttondelete;
    this.editTextMessage = editTextMessage;
    this.imageViewSend = imageViewSend;
    this.listView1 = listView1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMessagesWithContactBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflate with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMessagesWithContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the root take layout parameters from that
    // container without being added. addView below does the attaching and needs parent to be
    // non-null.
    View root = inflater.inflate(R.layout.activity_messages_with_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMessagesWithContactBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its resource name can be reported.
    int id;
    missingId: {
      id = R.id.buttonalert;
      Button buttonalert = rootView.findViewById(id);
      if (buttonalert == null) {
        break missingId;
      }

      id = R.id.buttondelete;
      Button buttondelete = rootView.findViewById(id);
      if (buttondelete == null) {
        break missingId;
      }

      // The IDs editTextMessage and listView1 are also used by other bindings. findViewById
      // searches only rootView and its descendants, so the lookups here stay within this tree.
      id = R.id.editTextMessage;
      EditText editTextMessage = rootView.findViewById(id);
      if (editTextMessage == null) {
        break missingId;
      }

      id = R.id.imageViewSend;
      ImageView imageViewSend = rootView.findViewById(id);
      if (imageViewSend == null) {
        break missingId;
      }

      id = R.id.listView1;
      ListView listView1 = rootView.findViewById(id);
      if (listView1 == null) {
        break missingId;
      }

      return new ActivityMessagesWithContactBinding((LinearLayout) rootView, buttonalert,
          buttondelete, editTextMessage, imageViewSend, listView1);
    }
    // For example, if imageViewSend is absent, the first three lookups succeed, id is left as
    // imageViewSend's ID, and its name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
