/*
 * Binds the block screen layout, R.layout.block_screen, to a RelativeLayout root and its one
 * ImageView; inflate creates the tree, and bind finds the image by id and fails at once if it is
 * missing.
 */
package com.calvilor.wms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calvilor.wms.R;

public final class BlockScreenBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView blockScreenImage;

  private BlockScreenBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView blockScreenImage) {
    this.rootView = rootView;
    this.blockScreenImage = blockScreenImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BlockScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, the parent must be non-null; the inflated root is added to it
   * after inflation, not during.
   */
  @NonNull
  public static BlockScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.block_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up block_screen_image first and then casts the root to RelativeLayout, so a missing
   * image is reported even when the root has another type.
   */
  @NonNull
  public static BlockScreenBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the required view if it is missing.
    int id;
    missingId: {
      id = R.id.block_screen_image;
      ImageView blockScreenImage = rootView.findViewById(id);
      if (blockScreenImage == null) {
        break missingId;
      }

      return new BlockScreenBinding((RelativeLayout) rootView, blockScreenImage);
    }
    // Reached only when block_screen_image was absent; its resource name becomes the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
