/*
 * Binds one discussion list item with comment, phone and time text views and a wrapper layout
 * under a RelativeLayout root. inflate and bind follow the shared pattern: inflate without
 * attaching, optionally add to the parent, then resolve each required child by ID and fail on the
 * first missing one.
 */
package com.calvilor.wms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calvilor.wms.R;

public final class ListitemDiscussBinding implements ViewBinding {
  /**
   * The root is a RelativeLayout, so getRoot returns that type and bind casts to it; a layout with
   * another root class fails that cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView comment;

  @NonNull
  public final TextView phone;

  @NonNull
  public final TextView time;

  @NonNull
  public final LinearLayout wrapper;

  private ListitemDiscussBinding(@NonNull RelativeLayout rootView, @NonNull TextView comment,
      @NonNull TextView phone, @NonNull TextView time, @NonNull LinearLayout wrapper) {
    this.rootView = rootView;
    this.comment = comment;
    this.phone = phone;
    this.time = time;
    this.wrapper = wrapper;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemDiscussBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemDiscussBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.listitem_discuss, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so a missing child throws while the root is already inside
    // parent.
    return bind(root);
  }

  @NonNull
  public static ListitemDiscussBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      TextView comment = rootView.findViewById(R.id.comment);
      if (comment == null) {
        id = R.id.comment;
        break missingId;
      }

      TextView phone = rootView.findViewById(R.id.phone);
      if (phone == null) {
        id = R.id.phone;
        break missingId;
      }

      TextView time = rootView.findViewById(R.id.time);
      if (time == null) {
        id = R.id.time;
        break missingId;
      }

      LinearLayout wrapper = rootView.findViewById(R.id.wrapper);
      if (wrapper == null) {
        id = R.id.wrapper;
        break missingId;
      }

      // Reached only if comment, phone, time and wrapper were all found; the holder keeps them and
      // the cast root for its lifetime.
      return new ListitemDiscussBinding((RelativeLayout) rootView, comment, phone, time, wrapper);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
