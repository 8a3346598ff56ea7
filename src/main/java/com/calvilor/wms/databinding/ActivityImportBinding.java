/*
 * Holds the ImageView logoImageView, a ProgressBar and two TextViews of the activity_import
 * layout, with a RelativeLayout as root. Both inflate overloads funnel into bind, which resolves
 * the four IDs in turn. bind builds the instance only when all four are present; otherwise it
 * throws with the first absent resource's name. bind also works on any already-inflated tree that
 * has these IDs and a RelativeLayout root.
 */
package com.calvilor.wms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calvilor.wms.R;

public final class ActivityImportBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView logoImageView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textViewApp;

  private ActivityImportBinding(@NonNull RelativeLayout rootView, @NonNull ImageView logoImageView,
      @NonNull ProgressBar progressBar, @NonNull TextView textView, @NonNull TextView textViewApp) {
    this.rootView = rootView;
    this.logoImageView = logoImageView;
    this.progressBar = progressBar;
    this.textView = textView;
    this.textViewApp = textViewApp;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImportBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): no container, nothing attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_import, parent, false);
    // Attachment is done by hand after inflation, so parent must be non-null whenever this flag is
    // true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImportBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its resource name can be reported.
    int id;
    missingId: {
      id = R.id.logoImageView;
      ImageView logoImageView = rootView.findViewById(id);
      if (logoImageView == null) {
        break missingId;
      }

      // Here the resource ID progressBar matches the field name. textView and textViewApp are two
      // separate TextViews looked up under separate IDs.
      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textViewApp;
      TextView textViewApp = rootView.findViewById(id);
      if (textViewApp == null) {
        break missingId;
      }

      return new ActivityImportBinding((RelativeLayout) rootView, logoImageView, progressBar,
          textView, textViewApp);
    }
    // id holds the last ID assigned before the break, which is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
