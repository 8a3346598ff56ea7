/*
 * Binds eight child views of the activity_new_contact_message_list layout, under a
 * ConstraintLayout root, to final fields. These are two TextViews, a nested ConstraintLayout, a
 * SwitchCompat, a FrameLayout, a RecyclerView, a FloatingActionButton and a ProgressBar. inflate
 * creates the tree from the layout resource and gives its root to bind, which may also be called
 * on a tree inflated elsewhere. bind resolves the IDs in a fixed order and throws on the first
 * absent one, so callers never receive a binding with a null field.
 */
package com.calvilor.wms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.calvilor.wms.R;

public final class ActivityNewContactMessageListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView TextViewEmpty;

  /**
   * A nested ConstraintLayout found by ID, separate from the root kept in rootView.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final SwitchCompat drivingSwitch;

  @NonNull
  public final FrameLayout layoutProgress;

  /**
   * The ID list is shared with ActivityContactMessageListBinding, where the view is a ListView.
   * bind here expects a RecyclerView, so a view of the other type under this ID fails with
   * ClassCastException.
   */
  @NonNull
  public final RecyclerView list;

  @NonNull
  public final FloatingActionButton newComposeButton;

  @NonNull
  public final ProgressBar progressBarLoadMessages;

  @NonNull
  public final TextView progressText;

  private ActivityNewContactMessageListBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView TextViewEmpty, @NonNull ConstraintLayout constraintLayout,
      @NonNull SwitchCompat drivingSwitch, @NonNull FrameLayout layoutProgress,
      @NonNull RecyclerView list, @NonNull FloatingActionButton newComposeButton,
      @NonNull ProgressBar progressBarLoadMessages, @NonNull TextView progressText) {
    this.rootView = rootView;
    this.TextViewEmpty = TextViewEmpty;
    this.constraintLayout = constraintLayout;
    this.drivingSwitch = drivingSwitch;
    this.layoutProgress = layoutProgress;
    this.list = list;
    this.newComposeButton = newComposeButton;
    this.progressBarLoadMessages = progressBarLoadMessages;
    this.progressText = progressText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewContactMessageListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewContactMessageListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and passed to bind unchanged. attachToParent true requires a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_new_contact_message_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewContactMessageListBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its resource name can be reported.
    int id;
    missingId: {
      id = R.id.TextViewEmpty;
      TextView TextViewEmpty = rootView.findViewById(id);
      if (TextViewEmpty == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = rootView.findViewById(id);
      if (constraintLayout == null) {
        break missingId;
      }

      // Two IDs here use underscores while their fields use camelCase: driving_switch maps to
      // drivingSwitch, and further on new_compose_button maps to newComposeButton.
      id = R.id.driving_switch;
      SwitchCompat drivingSwitch = rootView.findViewById(id);
      if (drivingSwitch == null) {
        break missingId;
      }

      id = R.id.layoutProgress;
      FrameLayout layoutProgress = rootView.findViewById(id);
      if (layoutProgress == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = rootView.findViewById(id);
      if (list == null) {
        break missingId;
      }

      id = R.id.new_compose_button;
      FloatingActionButton newComposeButton = rootView.findViewById(id);
      if (newComposeButton == null) {
        break missingId;
      }

      id = R.id.progressBarLoadMessages;
      ProgressBar progressBarLoadMessages = rootView.findViewById(id);
      if (progressBarLoadMessages == null) {
        break missingId;
      }

      id = R.id.progressText;
      TextView progressText = rootView.findViewById(id);
      if (progressText == null) {
        break missingId;
      }

      // The ConstraintLayout cast happens only after all eight lookups succeed. Any other root
      // type gives ClassCastException here.
      return new ActivityNewContactMessageListBinding((ConstraintLayout) rootView, TextViewEmpty,
          constraintLayout, drivingSwitch, layoutProgress, list, newComposeButton,
          progressBarLoadMessages, progressText);
    }
    // For example, with TextViewEmpty present but constraintLayout absent, id still holds
    // constraintLayout's ID and its name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
