/*
 * Binds the new-message screen's layout to typed view references. inflate builds the tree from
 * R.layout.activity_new_message and hands it to bind, which looks up twenty-one views by id in a
 * fixed order and stops at the first one that is absent. Only a ConstraintLayout root that holds
 * every one of those ids produces an instance, so each public field refers to a live view and
 * getRoot returns that root. Callers use inflate for a new tree or bind for one that already
 * exists, then read the fields directly.
 */
package com.calvilor.wms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.calvilor.wms.R;

/**
 * Holds the root and its child views in final fields, so one instance stays tied to one inflated
 * tree for its whole life; the constructor is private, so instances come only from inflate or
 * bind.
 */
public final class ActivityNewMessageBinding implements ViewBinding {
  /**
   * Kept private and typed as ConstraintLayout; other code reaches it through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageButton buttonAdd;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ConstraintLayout constraintLayout2;

  @NonNull
  public final ConstraintLayout constraintLayout4;

  @NonNull
  public final Button createGroupButton;

  @NonNull
  public final EditText editTextContact;

  @NonNull
  public final TextView filename;

  @NonNull
  public final ImageView imagePreview;

  @NonNull
  public final ImageView imageVideoIcon;

  @NonNull
  public final EditText messageEdt;

  @NonNull
  public final ImageButton mmsAttachmentButton;

  @NonNull
  public final LinearLayout mmsAttachmentLayout;

  @NonNull
  public final RecyclerView myContacts;

  @NonNull
  public final ImageButton openContacts;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ScrollView scrollView2;

  @NonNull
  public final ImageButton sendButton;

  @NonNull
  public final ConstraintLayout sendmessageLayout;

  @NonNull
  public final TextView simpleText;

  @NonNull
  public final TextView title;

  private ActivityNewMessageBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backButton,
      @NonNull ImageButton buttonAdd, @NonNull ImageView closeButton,
      @NonNull ConstraintLayout constraintLayout2, @NonNull ConstraintLayout constraintLayout4,
      @NonNull Button createGroupButton, @NonNull EditText editTextContact,
      @NonNull TextView filename, @NonNull ImageView imagePreview, @NonNull ImageView imageVideoIcon,
      @NonNull EditText messageEdt, @NonNull ImageButton mmsAttachmentButton,
      @NonNull LinearLayout mmsAttachmentLayout, @NonNull RecyclerView myContacts,
      @NonNull ImageButton openContacts, @NonNull ProgressBar progressBar,
      @NonNull ScrollView scrollView2, @NonNull ImageButton sendButton,
      @NonNull ConstraintLayout sendmessageLayout, @NonNull TextView simpleText,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.buttonAdd = buttonAdd;
    this.closeButton = closeButton;
    this.constraintLayout2 = constraintLayout2;
    this.constraintLayout4 = constraintLayout4;
    this.createGroupButton = createGroupButton;
    this.editTextContact = editTextContact;
    this.filename = filename;
    this.imagePreview = imagePreview;
    this.imageVideoIcon = imageVideoIcon;
    this.messageEdt = messageEdt;
    this.mmsAttachmentButton = mmsAttachmentButton;
    this.mmsAttachmentLayout = mmsAttachmentLayout;
    this.myContacts = myContacts;
    this.openContacts = openContacts;
    this.progressBar = progressBar;
    this.scrollView2 = scrollView2;
    this.sendButton = sendButton;
    this.sendmessageLayout = sendmessageLayout;
    this.simpleText = simpleText;
    this.title = title;
  }

  /**
   * Returns the same ConstraintLayout instance that bind received, so passing it to setContentView
   * or to a parent places the whole tree these fields point into.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attachment; with no parent, the inflater cannot
   * build layout params for the root, so the root's layout attributes from XML are dropped.
   */
  @NonNull
  public static ActivityNewMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because parent.addView is then called on
   * it.
   */
  @NonNull
  public static ActivityNewMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false. The parent, when given, only supplies layout
    // params, and the returned View is the layout's own root rather than the parent, which bind
    // needs to cast.
    View root = inflater.inflate(R.layout.activity_new_message, parent, false);
    // Attaching by hand after inflation keeps root pointing at the inflated tree; inflating with
    // attachToRoot true would return the parent instead.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view that already holds this layout. rootView must itself be a ConstraintLayout
   * or the cast below throws ClassCastException, and findViewById also matches rootView itself if
   * it carries the id.
   */
  @NonNull
  public static ActivityNewMessageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each step stores its id before the search, so after a break the variable still names the
    // view that was missing.
    missingId: {
      id = R.id.back_button;
      ImageView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      // Example: if back_button is found but button_add is not, the block is left here with id
      // equal to R.id.button_add, and no later views are searched.
      id = R.id.button_add;
      ImageButton buttonAdd = rootView.findViewById(id);
      if (buttonAdd == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageView closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.constraintLayout2;
      ConstraintLayout constraintLayout2 = rootView.findViewById(id);
      if (constraintLayout2 == null) {
        break missingId;
      }

      id = R.id.constraintLayout4;
      ConstraintLayout constraintLayout4 = rootView.findViewById(id);
      if (constraintLayout4 == null) {
        break missingId;
      }

      id = R.id.create_group_button;
      Button createGroupButton = rootView.findViewById(id);
      if (createGroupButton == null) {
        break missingId;
      }

      id = R.id.editTextContact;
      EditText editTextContact = rootView.findViewById(id);
      if (editTextContact == null) {
        break missingId;
      }

      id = R.id.filename;
      TextView filename = rootView.findViewById(id);
      if (filename == null) {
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

      id = R.id.mms_attachment_button;
      ImageButton mmsAttachmentButton = rootView.findViewById(id);
      if (mmsAttachmentButton == null) {
        break missingId;
      }

      id = R.id.mms_attachment_layout;
      LinearLayout mmsAttachmentLayout = rootView.findViewById(id);
      if (mmsAttachmentLayout == null) {
        break missingId;
      }

      id = R.id.my_contacts;
      RecyclerView myContacts = rootView.findViewById(id);
      if (myContacts == null) {
        break missingId;
      }

      id = R.id.open_contacts;
      ImageButton openContacts = rootView.findViewById(id);
      if (openContacts == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.scrollView2;
      ScrollView scrollView2 = rootView.findViewById(id);
      if (scrollView2 == null) {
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

      id = R.id.simple_text;
      TextView simpleText = rootView.findViewById(id);
      if (simpleText == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all twenty-one lookups succeeded; rootView is cast only at this point,
      // after the child searches.
      return new ActivityNewMessageBinding((ConstraintLayout) rootView, backButton, buttonAdd,
          closeButton, constraintLayout2, constraintLayout4, createGroupButton, editTextContact,
          filename, imagePreview, imageVideoIcon, messageEdt, mmsAttachmentButton,
          mmsAttachmentLayout, myContacts, openContacts, progressBar, scrollView2, sendButton,
          sendmessageLayout, simpleText, title);
    }
    // Turns the numeric id into its full resource name, in package:type/entry form, so the message
    // names the view instead of showing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException here means the layout in use lacks a view this class requires; the
    // message carries the entry name, such as id/button_add in the example above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
