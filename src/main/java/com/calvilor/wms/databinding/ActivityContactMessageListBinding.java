/*
 * Collects the five child views of the activity_contact_message_list layout into final fields, so
 * callers can reach them without their own findViewById calls. inflate builds the tree from the
 * layout resource and delegates to bind. bind can also wrap a tree inflated elsewhere, as long as
 * it contains every required ID. Construction is private, so the only way to get an instance is
 * through bind. bind either finds all five views or throws before any object is made.
 */
package com.calvilor.wms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calvilor.wms.R;

public final class ActivityContactMessageListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout LinearLayoutBottom;

  @NonNull
  public final TextView TextViewEmpty;

  @NonNull
  public final ImageView imageViewNewMessage;

  @NonNull
  public final ListView list;

  @NonNull
  public final ProgressBar progressBarLoadMessages;

  private ActivityContactMessageListBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout LinearLayoutBottom, @NonNull TextView TextViewEmpty,
      @NonNull ImageView imageViewNewMessage, @NonNull ListView list,
      @NonNull ProgressBar progressBarLoadMessages) {
    this.rootView = rootView;
    this.LinearLayoutBottom = LinearLayoutBottom;
    this.TextViewEmpty = TextViewEmpty;
    this.imageViewNewMessage = imageViewNewMessage;
    this.list = list;
    this.progressBarLoadMessages = progressBarLoadMessages;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContactMessageListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContactMessageListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_contact_message_list, parent, false);
    // Attaching after inflation keeps the inflated root as the value handed to bind. addView needs
    // a non-null parent here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContactMessageListBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its resource name can be reported.
    int id;
    // Lookups run in a fixed order and stop at the first null, so only the first absent ID is
    // reported. For example, if both list and progressBarLoadMessages are absent, the message
    // names the list ID.
    missingId: {
      id = R.id.LinearLayoutBottom;
      LinearLayout LinearLayoutBottom = rootView.findViewById(id);
      if (LinearLayoutBottom == null) {
        break missingId;
      }

      id = R.id.TextViewEmpty;
      TextView TextViewEmpty = rootView.findViewById(id);
      if (TextViewEmpty == null) {
        break missingId;
      }

      id = R.id.imageViewNewMessage;
      ImageView imageViewNewMessage = rootView.findViewById(id);
      if (imageViewNewMessage == null) {
        break missingId;
      }

      id = R.id.list;
      ListView list = rootView.findViewById(id);
      if (list == null) {
        break missingId;
      }

      id = R.id.progressBarLoadMessages;
      ProgressBar progressBarLoadMessages = rootView.findViewById(id);
      if (progressBarLoadMessages == null) {
        break missingId;
      }

      return new ActivityContactMessageListBinding((RelativeLayout) rootView, LinearLayoutBottom,
          TextViewEmpty, imageViewNewMessage, list, progressBarLoadMessages);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
