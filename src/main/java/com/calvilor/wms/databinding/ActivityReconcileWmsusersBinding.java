/*
 * Binds the reconcile screen's layout to typed references. inflate builds
 * R.layout.activity_reconcile_wmsusers and passes the tree to bind, which finds buttonOK, the two
 * LinearLayout panels, the progress spinner and the done text by id. bind checks them in that
 * order and throws on the first one that is absent, so a returned instance always holds five
 * non-null views and a LinearLayout root.
 */
package com.calvilor.wms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calvilor.wms.R;

public final class ActivityReconcileWmsusersBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonOK;

  @NonNull
  public final LinearLayout linearLayoutDone;

  @NonNull
  public final LinearLayout linearLayoutProgress;

  @NonNull
  public final ProgressBar progressSpinner;

  @NonNull
  public final TextView textViewDone;

  private ActivityReconcileWmsusersBinding(@NonNull LinearLayout rootView, @NonNull Button buttonOK,
      @NonNull LinearLayout linearLayoutDone, @NonNull LinearLayout linearLayoutProgress,
      @NonNull ProgressBar progressSpinner, @NonNull TextView textViewDone) {
    this.rootView = rootView;
    this.buttonOK = buttonOK;
    this.linearLayoutDone = linearLayoutDone;
    this.linearLayoutProgress = linearLayoutProgress;
    this.progressSpinner = progressSpinner;
    this.textViewDone = textViewDone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReconcileWmsusersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing attachToParent true with a null parent fails at parent.addView; inflation itself never
   * attaches, so root stays the layout's own view.
   */
  @NonNull
  public static ActivityReconcileWmsusersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_reconcile_wmsusers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The given view must carry all five ids, in itself or its descendants, and must be a
   * LinearLayout; otherwise this throws NullPointerException for a missing id or
   * ClassCastException for the wrong root type.
   */
  @NonNull
  public static ActivityReconcileWmsusersBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.buttonOK;
      Button buttonOK = rootView.findViewById(id);
      if (buttonOK == null) {
        break missingId;
      }

      id = R.id.linearLayoutDone;
      LinearLayout linearLayoutDone = rootView.findViewById(id);
      if (linearLayoutDone == null) {
        break missingId;
      }

      id = R.id.linearLayoutProgress;
      LinearLayout linearLayoutProgress = rootView.findViewById(id);
      if (linearLayoutProgress == null) {
        break missingId;
      }

      id = R.id.progressSpinner;
      ProgressBar progressSpinner = rootView.findViewById(id);
      if (progressSpinner == null) {
        break missingId;
      }

      // Example: if only textViewDone is absent, the first four lookups succeed, this fifth one
      // breaks out with id equal to R.id.textViewDone, and the constructor call is skipped.
      id = R.id.textViewDone;
      TextView textViewDone = rootView.findViewById(id);
      if (textViewDone == null) {
        break missingId;
      }

      return new ActivityReconcileWmsusersBinding((LinearLayout) rootView, buttonOK,
          linearLayoutDone, linearLayoutProgress, progressSpinner, textViewDone);
    }
    // Resolves the id left by the break into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
