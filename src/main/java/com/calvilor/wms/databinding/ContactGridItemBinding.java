/*
 * Holds typed references to the views of one contact grid item, whose root is a LinearLayout. The
 * inflate overloads build the layout and hand it to bind; bind can also wrap a view inflated
 * elsewhere, checking its one required child before building the immutable holder.
 */
package com.calvilor.wms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calvilor.wms.R;

public final class ContactGridItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout GridItem;

  @NonNull
  public final TextView gridItemText;

  private ContactGridItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout GridItem,
      @NonNull TextView gridItemText) {
    this.rootView = rootView;
    this.GridItem = GridItem;
    this.gridItemText = gridItemText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactGridItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactGridItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done separately so the returned view is the layout root, not the parent;
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.contact_grid_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactGridItemBinding bind(@NonNull View rootView) {
    LinearLayout GridItem = (LinearLayout) rootView;

    TextView gridItemText = rootView.findViewById(R.id.grid_item_text);
    if (gridItemText == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
              rootView.getResources().getResourceName(R.id.grid_item_text)));
    }

    return new ContactGridItemBinding((LinearLayout) rootView, GridItem, gridItemText);
  }
}
