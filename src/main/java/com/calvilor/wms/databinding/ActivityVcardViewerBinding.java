/*
 * Binds the vCard viewer layout to typed views. inflate builds R.layout.activity_vcard_viewer, and
 * bind looks up six children by id beneath a ConstraintLayout root, in the order the fields are
 * declared. A missing id stops the search and is reported through a NullPointerException, so every
 * field of a returned instance is set.
 */
package com.calvilor.wms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.calvilor.wms.R;

/**
 * Instances come only from inflate or bind; the private constructor keeps a partly filled binding
 * from being built.
 */
public final class ActivityVcardViewerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView alert;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ConstraintLayout constraintLayout2;

  @NonNull
  public final RecyclerView contactList;

  @NonNull
  public final TextView contactName;

  @NonNull
  public final LinearLayout saveContactLayout;

  private ActivityVcardViewerBinding(@NonNull ConstraintLayout rootView, @NonNull TextView alert,
      @NonNull ImageView backButton, @NonNull ConstraintLayout constraintLayout2,
      @NonNull RecyclerView contactList, @NonNull TextView contactName,
      @NonNull LinearLayout saveContactLayout) {
    this.rootView = rootView;
    this.alert = alert;
    this.backButton = backButton;
    this.constraintLayout2 = constraintLayout2;
    this.contactList = contactList;
    this.contactName = contactName;
    this.saveContactLayout = saveContactLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVcardViewerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVcardViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches to the parent, which only provides layout params; if attachToParent
    // is true, the parent must then be non-null for addView.
    View root = inflater.inflate(R.layout.activity_vcard_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts an existing tree, such as one already on screen. The lookups come before the
   * ConstraintLayout cast, so a missing view is reported ahead of a wrong root type.
   */
  @NonNull
  public static ActivityVcardViewerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.alert;
      TextView alert = rootView.findViewById(id);
      if (alert == null) {
        break missingId;
      }

      id = R.id.back_button;
      ImageView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.constraintLayout2;
      ConstraintLayout constraintLayout2 = rootView.findViewById(id);
      if (constraintLayout2 == null) {
        break missingId;
      }

      // Example: if alert, back_button and constraintLayout2 exist but contact_list does not, id
      // holds R.id.contact_list when the block is left.
      id = R.id.contact_list;
      RecyclerView contactList = rootView.findViewById(id);
      if (contactList == null) {
        break missingId;
      }

      id = R.id.contact_name;
      TextView contactName = rootView.findViewById(id);
      if (contactName == null) {
        break missingId;
      }

      id = R.id.save_contact_layout;
      LinearLayout saveContactLayout = rootView.findViewById(id);
      if (saveContactLayout == null) {
        break missingId;
      }

      return new ActivityVcardViewerBinding((ConstraintLayout) rootView, alert, backButton,
          constraintLayout2, contactList, contactName, saveContactLayout);
    }
    // The resource name of the missing id goes into the message, which shows which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
