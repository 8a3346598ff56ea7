/*
 * Binds the chat screen's layout to typed view references. inflate creates the tree from
 * R.layout.activity_smschat, and bind then looks up fourteen views by id, in a fixed order,
 * beneath a ConstraintLayout root. The first missing id ends the search and is named in a
 * NullPointerException, so any instance that exists holds every view. Callers either inflate a new
 * tree or bind one already shown, then use getRoot as the content view and the public fields for
 * the text, buttons and RecyclerView.
 */
package com.calvilor.wms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.calvilor.wms.R;

/**
 * All fields are final and set once by the private constructor, so the references cannot be
 * switched to another tree after binding.
 */
public final class ActivitySmschatBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView alert;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageButton callOption;

  @NonNull
  public final ImageView chatDrivingStatus;

  @NonNull
  public final ConstraintLayout constraintLayout2;

  @NonNull
  public final TextView contactName;

  @NonNull
  public final ProgressBar loadingBar;

  @NonNull
  public final EditText messageEdt;

  @NonNull
  public final RecyclerView messagesRyc;

  @NonNull
  public final ImageButton mmsAttachmentButton;

  @NonNull
  public final ImageButton moreOption;

  @NonNull
  public final LinearLayout saveContactLayout;

  @NonNull
  public final ImageButton sendButton;

  @NonNull
  public final ConstraintLayout sendmessageLayout;

  /**
   * Receives views that bind has already checked; it does no checking of its own.
   */
  private ActivitySmschatBinding(@NonNull ConstraintLayout rootView, @NonNull TextView alert,
      @NonNull ImageView backButton, @NonNull ImageButton callOption,
      @NonNull ImageView chatDrivingStatus, @NonNull ConstraintLayout constraintLayout2,
      @NonNull TextView contactName, @NonNull ProgressBar loadingBar,
      @NonNull EditText messageEdt, @NonNull RecyclerView messagesRyc,
      @NonNull ImageButton mmsAttachmentButton, @NonNull ImageButton moreOption,
      @NonNull LinearLayout saveContactLayout, @NonNull ImageButton sendButton,
      @NonNull ConstraintLayout sendmessageLayout) {
    this.rootView = rootView;
    this.alert = alert;
    this.backButton = backButton;
    this.callOption = callOption;
    this.chatDrivingStatus = chatDrivingStatus;
    this.constraintLayout2 = constraintLayout2;
    this.contactName = contactName;
    this.loadingBar = loadingBar;
    this.messageEdt = messageEdt;
    this.messagesRyc = messagesRyc;
    this.mmsAttachmentButton = mmsAttachmentButton;
    this.moreOption = moreOption;
    this.saveContactLayout = saveContactLayout;
    this.sendButton = sendButton;
    this.sendmessageLayout = sendmessageLayout;
  }

  /**
   * Gives back the very ConstraintLayout instance that was cast in bind.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so there is no parent to build the root's layout params from, and
   * the root's XML layout attributes are dropped.
   */
  @NonNull
  public static ActivitySmschatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null whenever attachToParent is true, because the attach step calls
   * parent.addView directly.
   */
  @NonNull
  public static ActivitySmschatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps the returned View as the inflated root; the parent, if any, only
    // shapes its layout params.
    View root = inflater.inflate(R.layout.activity_smschat, parent, false);
    // Attaching after inflation places the tree in the parent while keeping root usable for bind.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The id checks run before the root is cast. A root that is missing a view reports the missing
   * id even if it is not a ConstraintLayout, while a root that has every view but another type
   * throws ClassCastException at the constructor call.
   */
  @NonNull
  public static ActivitySmschatBinding bind(@NonNull View rootView) {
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

      id = R.id.call_option;
      ImageButton callOption = rootView.findViewById(id);
      if (callOption == null) {
        break missingId;
      }

      id = R.id.chat_driving_status;
      ImageView chatDrivingStatus = rootView.findViewById(id);
      if (chatDrivingStatus == null) {
        break missingId;
      }

      id = R.id.constraintLayout2;
      ConstraintLayout constraintLayout2 = rootView.findViewById(id);
      if (constraintLayout2 == null) {
        break missingId;
      }

      // Example: with alert through constraintLayout2 present and contact_name absent, five
      // lookups pass, this sixth one breaks out with id set to R.id.contact_name, and the
      // remaining eight are never searched.
      id = R.id.contact_name;
      TextView contactName = rootView.findViewById(id);
      if (contactName == null) {
        break missingId;
      }

      id = R.id.loading_bar;
      ProgressBar loadingBar = rootView.findViewById(id);
      if (loadingBar == null) {
        break missingId;
      }

      id = R.id.message_edt;
      EditText messageEdt = rootView.findViewById(id);
      if (messageEdt == null) {
        break missingId;
      }

      id = R.id.messages_ryc;
      RecyclerView messagesRyc = rootView.findViewById(id);
      if (messagesRyc == null) {
        break missingId;
      }

      id = R.id.mms_attachment_button;
      ImageButton mmsAttachmentButton = rootView.findViewById(id);
      if (mmsAttachmentButton == null) {
        break missingId;
      }

      id = R.id.more_option;
      ImageButton moreOption = rootView.findViewById(id);
      if (moreOption == null) {
        break missingId;
      }

      id = R.id.save_contact_layout;
      LinearLayout saveContactLayout = rootView.findViewById(id);
      if (saveContactLayout == null) {
        break missingId;
      }

      id = R.id.send_button;
      ImageButton sendButton = rootView.findViewById(id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.sendmessage_layout;
      ConstraintLayout sendmessageLayout = rootView.findViewById(id);
      if (sendmessageLayout == null) {
        break missingId;
      }

      return new ActivitySmschatBinding((ConstraintLayout) rootView, alert, backButton, callOption,
          chatDrivingStatus, constraintLayout2, contactName, loadingBar, messageEdt, messagesRyc,
          mmsAttachmentButton, moreOption, saveContactLayout, sendButton, sendmessageLayout);
    }
    // getResourceName renders the id as package:type/entry text, so the message shows the view's
    // name rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
