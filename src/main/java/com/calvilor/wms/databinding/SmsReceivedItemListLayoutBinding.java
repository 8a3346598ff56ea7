/*
 * Holds typed references to the views of the sms_received_item_list_layout: attachment and file
 * previews, contact photo, date, file name and message texts, the file preview container and a
 * CardView, plus the LinearLayout root exposed both through getRoot and as root. inflate delegates
 * to bind, which resolves the eight child views by id and casts the root, so a returned binding
 * has every field set.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.calvilor.wms.R;

public final class SmsReceivedItemListLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView attachmentPreview;

  @NonNull
  public final ImageView contactPhoto;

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
   * Not looked up by id: it is the root itself, so root and getRoot() return the same
   * LinearLayout.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final CardView senderCardView;

  private SmsReceivedItemListLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView attachmentPreview, @NonNull ImageView contactPhoto, @NonNull TextView date,
      @NonNull ImageView filePreview, @NonNull LinearLayout filePreviewLayout,
      @NonNull TextView filenameTxtview, @NonNull TextView messageTv, @NonNull LinearLayout root,
      @NonNull CardView senderCardView) {
    this.rootView = rootView;
    this.attachmentPreview = attachmentPreview;
    this.contactPhoto = contactPhoto;
    this.date = date;
    this.filePreview = filePreview;
    this.filePreviewLayout = filePreviewLayout;
    this.filenameTxtview = filenameTxtview;
    this.messageTv = messageTv;
    this.root = root;
    this.senderCardView = senderCardView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SmsReceivedItemListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SmsReceivedItemListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the result is the item's own root, which bind needs;
    // addView then attaches only when asked and requires a non-null parent.
    View root = inflater.inflate(R.layout.sms_received_item_list_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SmsReceivedItemListLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup first stores its id, so a null result breaks out with id naming that view; if
    // date and message_tv were both absent, date would be reported because it is searched earlier.
    missingId: {
      id = R.id.attachment_preview;
      ImageView attachmentPreview = rootView.findViewById(id);
      if (attachmentPreview == null) {
        break missingId;
      }

      id = R.id.contact_photo;
      ImageView contactPhoto = rootView.findViewById(id);
      if (contactPhoto == null) {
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

      // The root is taken by cast, not by id, so it cannot trigger the missing-view branch and
      // leaves id unchanged; a non-LinearLayout root fails here with ClassCastException before
      // sender_cardView is searched.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.sender_cardView;
      CardView senderCardView = rootView.findViewById(id);
      if (senderCardView == null) {
        break missingId;
      }

      return new SmsReceivedItemListLayoutBinding((LinearLayout) rootView, attachmentPreview,
          contactPhoto, date, filePreview, filePreviewLayout, filenameTxtview, messageTv, root,
          senderCardView);
    }
    // getResourceName turns the stored id into a readable resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
