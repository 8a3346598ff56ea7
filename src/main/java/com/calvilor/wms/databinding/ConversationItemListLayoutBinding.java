/*
 * Binds one conversation list item whose root is a CardView holding name, date, message,
 * participant count and driving status views. inflate builds the layout and defers to bind, which
 * resolves seven children by ID, stores the root under a second field, and builds the holder only
 * if every lookup succeeds; the first missing ID is reported in a NullPointerException.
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

public final class ConversationItemListLayoutBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView contactname;

  @NonNull
  public final TextView dateTxtview;

  /**
   * A CardView located by the group_conv_card ID; findViewById also matches the root itself, so
   * this may be the root if it carries that ID.
   */
  @NonNull
  public final CardView groupConvCard;

  @NonNull
  public final ImageView imageViewDrivingStatus;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView participantsNumber;

  /**
   * Same object as rootView, exposed as a public field under the root name.
   */
  @NonNull
  public final CardView root;

  @NonNull
  public final LinearLayout wrapper;

  private ConversationItemListLayoutBinding(@NonNull CardView rootView,
      @NonNull TextView contactname, @NonNull TextView dateTxtview,
      @NonNull CardView groupConvCard, @NonNull ImageView imageViewDrivingStatus,
      @NonNull TextView message, @NonNull TextView participantsNumber, @NonNull CardView root,
      @NonNull LinearLayout wrapper) {
    this.rootView = rootView;
    this.contactname = contactname;
    this.dateTxtview = dateTxtview;
    this.groupConvCard = groupConvCard;
    this.imageViewDrivingStatus = imageViewDrivingStatus;
    this.message = message;
    this.participantsNumber = participantsNumber;
    this.root = root;
    this.wrapper = wrapper;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ConversationItemListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConversationItemListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.conversation_item_list_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConversationItemListLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      TextView contactname = rootView.findViewById(R.id.contactname);
      if (contactname == null) {
        id = R.id.contactname;
        break missingId;
      }

      // Field names are camel case while the layout IDs use underscores, so dateTxtview maps to
      // date_txtview.
      TextView dateTxtview = rootView.findViewById(R.id.date_txtview);
      if (dateTxtview == null) {
        id = R.id.date_txtview;
        break missingId;
      }

      CardView groupConvCard = rootView.findViewById(R.id.group_conv_card);
      if (groupConvCard == null) {
        id = R.id.group_conv_card;
        break missingId;
      }

      ImageView imageViewDrivingStatus = rootView.findViewById(R.id.imageViewDrivingStatus);
      if (imageViewDrivingStatus == null) {
        id = R.id.imageViewDrivingStatus;
        break missingId;
      }

      TextView message = rootView.findViewById(R.id.message);
      if (message == null) {
        id = R.id.message;
        break missingId;
      }

      TextView participantsNumber = rootView.findViewById(R.id.participants_number);
      if (participantsNumber == null) {
        id = R.id.participants_number;
        break missingId;
      }

      // Cast in the middle of the lookups: a root that is not a CardView throws ClassCastException
      // here, before wrapper is looked up, instead of reporting a missing ID.
      CardView root = (CardView) rootView;

      LinearLayout wrapper = rootView.findViewById(R.id.wrapper);
      if (wrapper == null) {
        id = R.id.wrapper;
        break missingId;
      }

      // rootView is cast again for the private field, so rootView and root end up referring to the
      // one CardView.
      return new ConversationItemListLayoutBinding((CardView) rootView, contactname, dateTxtview,
          groupConvCard, imageViewDrivingStatus, message, participantsNumber, root, wrapper);
    }
    // Example: a layout without participants_number stops right after the message lookup succeeds;
    // the cast and wrapper lookup are skipped and the message names participants_number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
