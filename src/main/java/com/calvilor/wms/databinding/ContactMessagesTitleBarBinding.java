/*
 * Binds a contact messages title bar with two text views and three image views under a
 * LinearLayout root. Callers inflate through inflate or wrap an existing view with bind; bind
 * checks five required IDs in declaration order and either returns an immutable holder or throws
 * naming the first missing ID.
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

public final class ContactMessagesTitleBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView contactTitle;

  @NonNull
  public final ImageView imageViewBack;

  @NonNull
  public final ImageView imageViewDelete;

  /**
   * Uses the lowercase ID imageViewDriving, a different resource from the ImageViewDriving ID used
   * by the message list row binding.
   */
  @NonNull
  public final ImageView imageViewDriving;

  @NonNull
  public final TextView textViewDriving;

  private ContactMessagesTitleBarBinding(@NonNull LinearLayout rootView,
      @NonNull TextView contactTitle, @NonNull ImageView imageViewBack,
      @NonNull ImageView imageViewDelete, @NonNull ImageView imageViewDriving,
      @NonNull TextView textViewDriving) {
    this.rootView = rootView;
    this.contactTitle = contactTitle;
    this.imageViewBack = imageViewBack;
    this.imageViewDelete = imageViewDelete;
    this.imageViewDriving = imageViewDriving;
    this.textViewDriving = textViewDriving;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactMessagesTitleBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment; the caller adds getRoot to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactMessagesTitleBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.contact_messages_title_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactMessagesTitleBarBinding bind(@NonNull View rootView) {
    // Holds the ID of the first view not found; it is only read after a break out of the block
    // below.
    int id;
    missingId: {
      TextView contactTitle = rootView.findViewById(R.id.contactTitle);
      if (contactTitle == null) {
        id = R.id.contactTitle;
        break missingId;
      }

      ImageView imageViewBack = rootView.findViewById(R.id.imageViewBack);
      if (imageViewBack == null) {
        id = R.id.imageViewBack;
        break missingId;
      }

      ImageView imageViewDelete = rootView.findViewById(R.id.imageViewDelete);
      if (imageViewDelete == null) {
        id = R.id.imageViewDelete;
        break missingId;
      }

      ImageView imageViewDriving = rootView.findViewById(R.id.imageViewDriving);
      if (imageViewDriving == null) {
        id = R.id.imageViewDriving;
        break missingId;
      }

      TextView textViewDriving = rootView.findViewById(R.id.textViewDriving);
      if (textViewDriving == null) {
        id = R.id.textViewDriving;
        break missingId;
      }

      // Reached only when all five lookups returned non-null, so every field of the holder is
      // non-null as annotated.
      return new ContactMessagesTitleBarBinding((LinearLayout) rootView, contactTitle, imageViewBack,
          imageViewDelete, imageViewDriving, textViewDriving);
    }
    // A missing view surfaces as NullPointerException, so callers catching another exception type
    // will not intercept it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
