/*
 * Binds the views of one contact message list row under a LinearLayout root. inflate creates the
 * layout and delegates to bind, which looks up five required children in a fixed order and either
 * returns a holder with all of them or fails on the first one absent.
 */
package com.calvilor.wms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calvilor.wms.R;

public final class ContactMessageListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ImageViewDriving;

  @NonNull
  public final TextView contactname;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView message;

  @NonNull
  public final LinearLayout wrapper;

  private ContactMessageListItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ImageViewDriving, @NonNull TextView contactname, @NonNull TextView date,
      @NonNull TextView message, @NonNull LinearLayout wrapper) {
    this.rootView = rootView;
    this.ImageViewDriving = ImageViewDriving;
    this.contactname = contactname;
    this.date = date;
    this.message = message;
    this.wrapper = wrapper;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactMessageListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater has nothing to build layout params from, so the returned root
    // carries none until it is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactMessageListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.contact_message_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactMessageListItemBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is the single exit for failures: each missing view records its ID in id
    // and breaks out, skipping the constructor, so id is always assigned before the code after the
    // block runs.
    missingId: {
      // findViewById searches the whole subtree of rootView, so these views need not be direct
      // children.
      ImageView ImageViewDriving = rootView.findViewById(R.id.ImageViewDriving);
      if (ImageViewDriving == null) {
        id = R.id.ImageViewDriving;
        break missingId;
      }

      TextView contactname = rootView.findViewById(R.id.contactname);
      if (contactname == null) {
        id = R.id.contactname;
        break missingId;
      }

      TextView date = rootView.findViewById(R.id.date);
      if (date == null) {
        id = R.id.date;
        break missingId;
      }

      TextView message = rootView.findViewById(R.id.message);
      if (message == null) {
        id = R.id.message;
        break missingId;
      }

      LinearLayout wrapper = rootView.findViewById(R.id.wrapper);
      if (wrapper == null) {
        id = R.id.wrapper;
        break missingId;
      }

      return new ContactMessageListItemBinding((LinearLayout) rootView, ImageViewDriving,
          contactname, date, message, wrapper);
    }
    // Turns the numeric ID into its full resource name so the exception message names the missing
    // view; if several are missing, only the first in lookup order is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
