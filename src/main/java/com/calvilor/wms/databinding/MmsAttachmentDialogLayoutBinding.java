/*
 * Holds typed references to six views of the MMS attachment dialog layout and its LinearLayout
 * root. inflate creates the view tree and hands it to bind, which resolves each view by id and
 * only then constructs the binding, so callers get either a fully populated instance or an
 * exception.
 */
package com.calvilor.wms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.calvilor.wms.R;

public final class MmsAttachmentDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ImageView imagePreview;

  @NonNull
  public final ImageView imageVideoIcon;

  @NonNull
  public final EditText messageEdt;

  @NonNull
  public final ImageButton sendMms;

  @NonNull
  public final ConstraintLayout sendmessageLayout;

  private MmsAttachmentDialogLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView closeButton, @NonNull ImageView imagePreview,
      @NonNull ImageView imageVideoIcon, @NonNull EditText messageEdt,
      @NonNull ImageButton sendMms, @NonNull ConstraintLayout sendmessageLayout) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.imagePreview = imagePreview;
    this.imageVideoIcon = imageVideoIcon;
    this.messageEdt = messageEdt;
    this.sendMms = sendMms;
    this.sendmessageLayout = sendmessageLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MmsAttachmentDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent and no attaching, so the returned root is not yet in any
    // view hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MmsAttachmentDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is false regardless of attachToParent so bind receives the layout's own
    // root; inflating with true would return parent instead.
    View root = inflater.inflate(R.layout.mms_attachment_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MmsAttachmentDialogLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order with id updated first, so the error names the first view not
    // found, for example image_preview if close_button exists but image_preview does not.
    missingId: {
      id = R.id.close_button;
      ImageView closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.image_preview;
      ImageView imagePreview = rootView.findViewById(id);
      if (imagePreview == null) {
        break missingId;
      }

      id = R.id.image_video_icon;
      ImageView imageVideoIcon = rootView.findViewById(id);
      if (imageVideoIcon == null) {
        break missingId;
      }

      id = R.id.message_edt;
      EditText messageEdt = rootView.findViewById(id);
      if (messageEdt == null) {
        break missingId;
      }

      id = R.id.send_mms;
      ImageButton sendMms = rootView.findViewById(id);
      if (sendMms == null) {
        break missingId;
      }

      id = R.id.sendmessage_layout;
      ConstraintLayout sendmessageLayout = rootView.findViewById(id);
      if (sendmessageLayout == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root that is not a LinearLayout fails with a
      // ClassCastException.
      return new MmsAttachmentDialogLayoutBinding((LinearLayout) rootView, closeButton, imagePreview,
          imageVideoIcon, messageEdt, sendMms, sendmessageLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown although no reference was dereferenced, so code handling a
    // missing view has to catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
