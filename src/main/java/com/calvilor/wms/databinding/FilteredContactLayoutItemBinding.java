/*
 * Binds one filtered contact item under a ConstraintLayout root: a card, a checkbox, name and
 * number text, a photo, an inner LinearLayout and a remove button. Both inflate overloads end in
 * bind, which looks up seven IDs in order, records the first one missing and throws with its
 * resource name, or otherwise returns a holder whose fields are fixed for its lifetime.
 */
package com.calvilor.wms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.calvilor.wms.R;

public final class FilteredContactLayoutItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A CardView found inside the tree by ID; the layout root is a ConstraintLayout, so this card
   * cannot be the root.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final CheckBox contactCheckbox;

  @NonNull
  public final TextView contactName;

  @NonNull
  public final TextView contactNumber;

  @NonNull
  public final ImageView contactPhoto;

  @NonNull
  public final LinearLayout linearLayout2;

  /**
   * Typed as ImageButton, so a view with the remove ID of a different class fails with
   * ClassCastException on assignment in bind.
   */
  @NonNull
  public final ImageButton remove;

  /**
   * Both this field and rootView hold the view passed to bind.
   */
  @NonNull
  public final ConstraintLayout root;

  private FilteredContactLayoutItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cardView, @NonNull CheckBox contactCheckbox,
      @NonNull TextView contactName, @NonNull TextView contactNumber,
      @NonNull ImageView contactPhoto, @NonNull LinearLayout linearLayout2,
      @NonNull ImageButton remove, @NonNull ConstraintLayout root) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.contactCheckbox = contactCheckbox;
    this.contactName = contactName;
    this.contactNumber = contactNumber;
    this.contactPhoto = contactPhoto;
    this.linearLayout2 = linearLayout2;
    this.remove = remove;
    this.root = root;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilteredContactLayoutItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilteredContactLayoutItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; when attachToParent is true the root is added afterwards
    // with addView, which keeps the layout params the inflater built from parent.
    View root = inflater.inflate(R.layout.filtered_contact_layout_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilteredContactLayoutItemBinding bind(@NonNull View rootView) {
    // Starts unassigned; definite assignment accepts the reads after the block because every path
    // leaving it by break sets id first.
    int id;
    missingId: {
      CardView cardView = rootView.findViewById(R.id.cardView);
      if (cardView == null) {
        id = R.id.cardView;
        break missingId;
      }

      CheckBox contactCheckbox = rootView.findViewById(R.id.contact_checkbox);
      if (contactCheckbox == null) {
        id = R.id.contact_checkbox;
        break missingId;
      }

      TextView contactName = rootView.findViewById(R.id.contact_name);
      if (contactName == null) {
        id = R.id.contact_name;
        break missingId;
      }

      TextView contactNumber = rootView.findViewById(R.id.contact_number);
      if (contactNumber == null) {
        id = R.id.contact_number;
        break missingId;
      }

      ImageView contactPhoto = rootView.findViewById(R.id.contact_photo);
      if (contactPhoto == null) {
        id = R.id.contact_photo;
        break missingId;
      }

      LinearLayout linearLayout2 = rootView.findViewById(R.id.linearLayout2);
      if (linearLayout2 == null) {
        id = R.id.linearLayout2;
        break missingId;
      }

      ImageButton remove = rootView.findViewById(R.id.remove);
      if (remove == null) {
        id = R.id.remove;
        break missingId;
      }

      // The root cast happens only after all seven lookups pass, so a missing child is reported
      // before a wrong root type is.
      ConstraintLayout root = (ConstraintLayout) rootView;

      return new FilteredContactLayoutItemBinding((ConstraintLayout) rootView, cardView,
          contactCheckbox, contactName, contactNumber, contactPhoto, linearLayout2, remove, root);
    }
    // getResourceName gives the full package:type/entry form of the ID for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
