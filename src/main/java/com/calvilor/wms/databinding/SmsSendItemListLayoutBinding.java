/*
 * Holds typed references to the views of the sms_send_item_list_layout: attachment and file
 * previews, date, file name and message texts, the file preview container, a sending layout,
 * progress bar and text, and a status image, plus the LinearLayout root available through getRoot
 * and the root field. Both inflate overloads end in bind, which resolves the ten child views by id
 * and casts the root, so a binding is only built when all of them exist.
 */
package com.calvilor.wms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calvilor.wms.R;

public final class SmsSendItemListLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView attachmentPreview;

  @NonNull
  public final TextView date;

  @NonNull
  public final ImageView filePreview;

  @NonNull
  public final LinearLayout filePreviewLayout;

  @NonNull
  public final TextView filenameTxtview;

  @NonNull
  public final TextView messageTv;

  /**
   * Alias of rootView; bind assigns it by casting the root rather than by an id lookup.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final LinearLayout sendingLayout;

  @NonNull
  public final ProgressBar sendingPb;

  @NonNull
  public final TextView sendingTv;

  @NonNull
  public final ImageView sentStatus;

  private SmsSendItemListLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView attachmentPreview, @NonNull TextView date, @NonNull ImageView filePreview,
      @NonNull LinearLayout filePreviewLayout, @NonNull TextView filenameTxtview,
      @NonNull TextView messageTv, @NonNull LinearLayout root, @NonNull LinearLayout sendingLayout,
      @NonNull ProgressBar sendingPb, @NonNull TextView sendingTv, @NonNull ImageView sentStatus) {
    this.rootView = rootView;
    this.attachmentPreview = attachmentPreview;
    this.date = date;
    this.filePreview = filePreview;
    this.filePreviewLayout = filePreviewLayout;
    this.filenameTxtview = filenameTxtview;
    this.messageTv = messageTv;
    this.root = root;
    this.sendingLayout = sendingLayout;
    this.sendingPb = sendingPb;
    this.sendingTv = sendingTv;
    this.sentStatus = sentStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SmsSendItemListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Neither parent nor attaching, so the item root comes back detached for the caller to add
    // where needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SmsSendItemListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is kept away from the inflater, which would otherwise return parent instead
    // of the item root; the manual addView needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.sms_send_item_list_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SmsSendItemListLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Views are resolved in field order and id is set before each search, so the exception names
    // the first absent one; with sending_pb and sent_status both missing, sending_pb is reported.
    missingId: {
      id = R.id.attachment_preview;
      ImageView attachmentPreview = rootView.findViewById(id);
      if (attachmentPreview == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = rootView.findViewById(id);
      if (date == null) {
        break missingId;
      }

      id = R.id.file_preview;
      ImageView filePreview = rootView.findViewById(id);
      if (filePreview == null) {
        break missingId;
      }

      id = R.id.file_preview_layout;
      LinearLayout filePreviewLayout = rootView.findViewById(id);
      if (filePreviewLayout == null) {
        break missingId;
      }

      id = R.id.filename_txtview;
      TextView filenameTxtview = rootView.findViewById(id);
      if (filenameTxtview == null) {
        break missingId;
      }

      id = R.id.message_tv;
      TextView messageTv = rootView.findViewById(id);
      if (messageTv == null) {
        break missingId;
      }

      // Cast, not searched, so it leaves id untouched and cannot cause the missing-view branch; a
      // root of another type fails here with ClassCastException.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.sending_layout;
      LinearLayout sendingLayout = rootView.findViewById(id);
      if (sendingLayout == null) {
        break missingId;
      }

      id = R.id.sending_pb;
      ProgressBar sendingPb = rootView.findViewById(id);
      if (sendingPb == null) {
        break missingId;
      }

      id = R.id.sending_tv;
      TextView sendingTv = rootView.findViewById(id);
      if (sendingTv == null) {
        break missingId;
      }

      id = R.id.sent_status;
      ImageView sentStatus = rootView.findViewById(id);
      if (sentStatus == null) {
        break missingId;
      }

      return new SmsSendItemListLayoutBinding((LinearLayout) rootView, attachmentPreview, date,
          filePreview, filePreviewLayout, filenameTxtview, messageTv, root, sendingLayout, sendingPb,
          sendingTv, sentStatus);
    }
    // Only reached through a break; the resource name of the failing id makes the
    // NullPointerException message identify the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
