/*
 * Holds typed references to six child views of the media option selection layout plus its
 * LinearLayout root. Both inflate overloads inflate the layout and pass the result to bind, and
 * bind can also be called on a view inflated elsewhere. bind looks up every view by id before the
 * constructor runs, so an instance exists only once all six were found, and its final fields do
 * not change afterwards.
 */
package com.calvilor.wms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calvilor.wms.R;

public final class MediaOptionSelectionLayoutBinding implements ViewBinding {
  /**
   * Top-level view of the layout, reachable only through getRoot, the method the ViewBinding
   * interface requires.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout chooseFileLayout;

  @NonNull
  public final LinearLayout chooseImgLayout;

  @NonNull
  public final LinearLayout chooseVideoLayout;

  @NonNull
  public final LinearLayout contacts;

  @NonNull
  public final GridLayout gridLayout;

  @NonNull
  public final LinearLayout openCamera;

  private MediaOptionSelectionLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout chooseFileLayout, @NonNull LinearLayout chooseImgLayout,
      @NonNull LinearLayout chooseVideoLayout, @NonNull LinearLayout contacts,
      @NonNull GridLayout gridLayout, @NonNull LinearLayout openCamera) {
    this.rootView = rootView;
    this.chooseFileLayout = chooseFileLayout;
    this.chooseImgLayout = chooseImgLayout;
    this.chooseVideoLayout = chooseVideoLayout;
    this.contacts = contacts;
    this.gridLayout = gridLayout;
    this.openCamera = openCamera;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaOptionSelectionLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, no layout parameters are built for the root element and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaOptionSelectionLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater: parent only supplies layout parameters here
    // and the attach happens below, so a true flag with a null parent throws a
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.media_option_selection_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaOptionSelectionLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores the id before its lookup, so a null result breaks out with id still naming
    // that view; if both choose_img_layout and contacts are absent, only choose_img_layout is
    // reported.
    missingId: {
      id = R.id.choose_file_layout;
      LinearLayout chooseFileLayout = rootView.findViewById(id);
      if (chooseFileLayout == null) {
        break missingId;
      }

      id = R.id.choose_img_layout;
      LinearLayout chooseImgLayout = rootView.findViewById(id);
      if (chooseImgLayout == null) {
        break missingId;
      }

      id = R.id.choose_video_layout;
      LinearLayout chooseVideoLayout = rootView.findViewById(id);
      if (chooseVideoLayout == null) {
        break missingId;
      }

      id = R.id.contacts;
      LinearLayout contacts = rootView.findViewById(id);
      if (contacts == null) {
        break missingId;
      }

      id = R.id.gridLayout;
      GridLayout gridLayout = rootView.findViewById(id);
      if (gridLayout == null) {
        break missingId;
      }

      id = R.id.open_camera;
      LinearLayout openCamera = rootView.findViewById(id);
      if (openCamera == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root and otherwise fails with a ClassCastException
      // instead of the missing-view error.
      return new MediaOptionSelectionLayoutBinding((LinearLayout) rootView, chooseFileLayout,
          chooseImgLayout, chooseVideoLayout, contacts, gridLayout, openCamera);
    }
    // Reached only through a break; getResourceName turns the numeric id into its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
