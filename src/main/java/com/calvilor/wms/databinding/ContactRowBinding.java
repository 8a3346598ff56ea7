/*
 * Binds one contact row: a selection CheckBox, a divider, a wrapper layout and name and data text
 * views inside a LinearLayout root. inflate and bind share one path, bind performing the lookups
 * in alphabetical ID order and failing on the first absent view.
 */
package com.calvilor.wms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calvilor.wms.R;

public final class ContactRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbSelect;

  /**
   * Held as a plain View, so any view class with the divider ID satisfies bind.
   */
  @NonNull
  public final View divider;

  /**
   * A nested LinearLayout separate from the root; bind finds it by ID inside rootView.
   */
  @NonNull
  public final LinearLayout llWrapper;

  @NonNull
  public final TextView tvData;

  @NonNull
  public final TextView tvName;

  private ContactRowBinding(@NonNull LinearLayout rootView, @NonNull CheckBox cbSelect,
      @NonNull View divider, @NonNull LinearLayout llWrapper, @NonNull TextView tvData,
      @NonNull TextView tvName) {
    this.rootView = rootView;
    this.cbSelect = cbSelect;
    this.divider = divider;
    this.llWrapper = llWrapper;
    this.tvData = tvData;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // bind depends on this layout's root being a LinearLayout and on it containing all five IDs.
    View root = inflater.inflate(R.layout.contact_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactRowBinding bind(@NonNull View rootView) {
    // Example: if the layout lacks tvData, lookups for cbSelect, divider and llWrapper succeed, id
    // becomes R.id.tvData, tvName is never queried, and the thrown message ends with the name of
    // tvData.
    int id;
    missingId: {
      CheckBox cbSelect = rootView.findViewById(R.id.cbSelect);
      if (cbSelect == null) {
        id = R.id.cbSelect;
        break missingId;
      }

      View divider = rootView.findViewById(R.id.divider);
      if (divider == null) {
        id = R.id.divider;
        break missingId;
      }

      LinearLayout llWrapper = rootView.findViewById(R.id.llWrapper);
      if (llWrapper == null) {
        id = R.id.llWrapper;
        break missingId;
      }

      TextView tvData = rootView.findViewById(R.id.tvData);
      if (tvData == null) {
        id = R.id.tvData;
        break missingId;
      }

      TextView tvName = rootView.findViewById(R.id.tvName);
      if (tvName == null) {
        id = R.id.tvName;
        break missingId;
      }

      return new ContactRowBinding((LinearLayout) rootView, cbSelect, divider, llWrapper, tvData,
          tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
