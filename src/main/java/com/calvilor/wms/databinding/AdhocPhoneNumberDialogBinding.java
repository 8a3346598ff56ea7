/*
 * Binds the ad hoc phone number dialog layout, a LinearLayout holding one EditText, so callers
 * reach that EditText through contactPhoneNumber and the whole tree through getRoot.
 */
package com.calvilor.wms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calvilor.wms.R;

public final class AdhocPhoneNumberDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText contactPhoneNumber;

  private AdhocPhoneNumberDialogBinding(@NonNull LinearLayout rootView,
      @NonNull EditText contactPhoneNumber) {
    this.rootView = rootView;
    this.contactPhoneNumber = contactPhoneNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdhocPhoneNumberDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false and attaches by hand only when asked, so root is always the
   * dialog layout's own LinearLayout; asking to attach with a null parent fails at addView.
   */
  @NonNull
  public static AdhocPhoneNumberDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adhoc_phone_number_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming contactPhoneNumber if the tree lacks it, and
   * ClassCastException if the root is not a LinearLayout.
   */
  @NonNull
  public static AdhocPhoneNumberDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the required view if it is missing.
    int id;
    missingId: {
      id = R.id.contactPhoneNumber;
      EditText contactPhoneNumber = rootView.findViewById(id);
      if (contactPhoneNumber == null) {
        break missingId;
      }

      return new AdhocPhoneNumberDialogBinding((LinearLayout) rootView, contactPhoneNumber);
    }
    // id can only be R.id.contactPhoneNumber here, because that is the single lookup this method
    // makes.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
