/*
 * Holds typed references to the NumberPicker and TextView of the number picker dialog layout plus
 * its LinearLayout root. bind finds both children by id and throws when either is absent, and the
 * inflate overloads inflate the layout and delegate to bind.
 */
package com.calvilor.wms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calvilor.wms.R;

public final class NumberPickerDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NumberPicker NumberPickerMinutes;

  @NonNull
  public final TextView textViewMinutes;

  private NumberPickerDialogLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull NumberPicker NumberPickerMinutes, @NonNull TextView textViewMinutes) {
    this.rootView = rootView;
    this.NumberPickerMinutes = NumberPickerMinutes;
    this.textViewMinutes = textViewMinutes;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NumberPickerDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NumberPickerDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, so the returned view is the layout's root; addView
    // below attaches it only on request and then needs a non-null parent.
    View root = inflater.inflate(R.layout.number_picker_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NumberPickerDialogLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // NumberPickerMinutes is checked first, so if both views are absent the error names
    // NumberPickerMinutes.
    missingId: {
      id = R.id.NumberPickerMinutes;
      NumberPicker NumberPickerMinutes = rootView.findViewById(id);
      if (NumberPickerMinutes == null) {
        break missingId;
      }

      id = R.id.textViewMinutes;
      TextView textViewMinutes = rootView.findViewById(id);
      if (textViewMinutes == null) {
        break missingId;
      }

      // The cast of the root succeeds only for a LinearLayout; any other root type raises
      // ClassCastException here.
      return new NumberPickerDialogLayoutBinding((LinearLayout) rootView, NumberPickerMinutes,
          textViewMinutes);
    }
    // Only reached via break, with id still set to the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
