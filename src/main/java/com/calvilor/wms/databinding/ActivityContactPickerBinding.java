/*
 * Wraps the activity_contact_picker layout, whose root is a ConstraintLayout. It exposes the
 * search field, the RecyclerView lvContacts, a progress bar and two inner layouts as final fields.
 * The inflate overloads produce the view tree and route it through bind, which resolves every
 * child by ID before the private constructor runs. If any lookup returns null, bind throws a
 * NullPointerException naming the resource instead of returning a partly filled binding.
 */
package com.calvilor.wms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.calvilor.wms.R;

public final class ActivityContactPickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested ConstraintLayout, distinct from the root held in rootView.
   */
  @NonNull
  public final ConstraintLayout constraintLayout4;

  @NonNull
  public final EditText editTextSearchBox;

  @NonNull
  public final LinearLayout linearLayout3;

  @NonNull
  public final RecyclerView lvContacts;

  @NonNull
  public final ProgressBar progressBar;

  private ActivityContactPickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayout4, @NonNull EditText editTextSearchBox,
      @NonNull LinearLayout linearLayout3, @NonNull RecyclerView lvContacts,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.constraintLayout4 = constraintLayout4;
    this.editTextSearchBox = editTextSearchBox;
    this.linearLayout3 = linearLayout3;
    this.lvContacts = lvContacts;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContactPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContactPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so bind receives the layout's own root. When attachToParent is
    // true, parent has to be non-null.
    View root = inflater.inflate(R.layout.activity_contact_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContactPickerBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its resource name can be reported.
    int id;
    missingId: {
      id = R.id.constraintLayout4;
      ConstraintLayout constraintLayout4 = rootView.findViewById(id);
      if (constraintLayout4 == null) {
        break missingId;
      }

      id = R.id.editTextSearchBox;
      EditText editTextSearchBox = rootView.findViewById(id);
      if (editTextSearchBox == null) {
        break missingId;
      }

      id = R.id.linearLayout3;
      LinearLayout linearLayout3 = rootView.findViewById(id);
      if (linearLayout3 == null) {
        break missingId;
      }

      id = R.id.lvContacts;
      RecyclerView lvContacts = rootView.findViewById(id);
      if (lvContacts == null) {
        break missingId;
      }

      // The field name and resource ID differ here: the view is looked up as progress_bar and
      // stored as progressBar.
      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout. A tree with another root type fails with
      // ClassCastException after all child lookups succeed.
      return new ActivityContactPickerBinding((ConstraintLayout) rootView, constraintLayout4,
          editTextSearchBox, linearLayout3, lvContacts, progressBar);
    }
    // Reached only via break, with id still holding the ID whose lookup failed. getResourceName
    // turns it into a package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
