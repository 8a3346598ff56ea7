/*
 * Maps the nine child views of the activity_discuss layout, under a LinearLayout root, onto final
 * fields. These are two buttons, two edit fields, an ExpandableHeightGridView, two nested
 * LinearLayouts, a ListView and a TextView. Callers get an instance from either inflate overload,
 * which inflates the layout resource and passes the root to bind. They can also call bind on a
 * tree they already have. bind looks the children up one after another and throws on the first
 * absent one, so a returned instance never holds a null field.
 */
package com.calvilor.wms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calvilor.bubbles.ExpandableHeightGridView;
import com.calvilor.wms.R;

public final class ActivityDiscussBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttoncontact;

  @NonNull
  public final Button buttonsend;

  @NonNull
  public final EditText editTextContact;

  @NonNull
  public final EditText editTextMessage;

  /**
   * If the view under this ID is not an ExpandableHeightGridView, the assignment in bind fails
   * with ClassCastException rather than the missing-view message.
   */
  @NonNull
  public final ExpandableHeightGridView gridViewToButtons;

  @NonNull
  public final LinearLayout layoutContacts;

  @NonNull
  public final LinearLayout layoutSelectContact;

  @NonNull
  public final ListView listView1;

  @NonNull
  public final TextView textViewTo;

  private ActivityDiscussBinding(@NonNull LinearLayout rootView, @NonNull Button buttoncontact,
      @NonNull Button buttonsend, @NonNull EditText editTextContact,
      @NonNull EditText editTextMessage, @NonNull ExpandableHeightGridView gridViewToButtons,
      @NonNull LinearLayout layoutContacts, @NonNull LinearLayout layoutSelectContact,
      @NonNull ListView listView1, @NonNull TextView textViewTo) {
    this.rootView = rootView;
    this.buttoncontact = buttoncontact;
    this.buttonsend = buttonsend;
    this.editTextContact = editTextContact;
    this.editTextMessage = editTextMessage;
    this.gridViewToButtons = gridViewToButtons;
    this.layoutContacts = layoutContacts;
    this.layoutSelectContact = layoutSelectContact;
    this.listView1 = listView1;
    this.textViewTo = textViewTo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDiscussBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is left without container layout parameters and unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDiscussBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_discuss, parent, false);
    // A null parent with attachToParent true fails here, before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDiscussBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its resource name can be reported.
    int id;
    missingId: {
      // The check order follows the constructor's parameter order. If buttonsend and textViewTo
      // are both absent, id is left holding buttonsend's ID when the block exits, and that name
      // appears in the exception.
      id = R.id.buttoncontact;
      Button buttoncontact = rootView.findViewById(id);
      if (buttoncontact == null) {
        break missingId;
      }

      id = R.id.buttonsend;
      Button buttonsend = rootView.findViewById(id);
      if (buttonsend == null) {
        break missingId;
      }

      id = R.id.editTextContact;
      EditText editTextContact = rootView.findViewById(id);
      if (editTextContact == null) {
        break missingId;
      }

      id = R.id.editTextMessage;
      EditText editTextMessage = rootView.findViewById(id);
      if (editTextMessage == null) {
        break missingId;
      }

      id = R.id.gridViewToButtons;
      ExpandableHeightGridView gridViewToButtons = rootView.findViewById(id);
      if (gridViewToButtons == null) {
        break missingId;
      }

      id = R.id.layoutContacts;
      LinearLayout layoutContacts = rootView.findViewById(id);
      if (layoutContacts == null) {
        break missingId;
      }

      id = R.id.layoutSelectContact;
      LinearLayout layoutSelectContact = rootView.findViewById(id);
      if (layoutSelectContact == null) {
        break missingId;
      }

      id = R.id.listView1;
      ListView listView1 = rootView.findViewById(id);
      if (listView1 == null) {
        break missingId;
      }

      id = R.id.textViewTo;
      TextView textViewTo = rootView.findViewById(id);
      if (textViewTo == null) {
        break missingId;
      }

      // All nine references are non-null at this point, matching the NonNull annotations on the
      // fields.
      return new ActivityDiscussBinding((LinearLayout) rootView, buttoncontact, buttonsend,
          editTextContact, editTextMessage, gridViewToButtons, layoutContacts, layoutSelectContact,
          listView1, textViewTo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
