/*
 * Wraps the inflated bt_alert_with_edittext layout: a LinearLayout with a title, a message, an
 * editable text field, and OK and cancel buttons. The inflate overloads and bind share one path.
 * Inflation produces the tree, bind looks up the five children by id, and the object is built only
 * when all are found. Otherwise a NullPointerException names the first missing id.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;

public final class BtAlertWithEdittextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The alert's input field; the binding holds only the reference and leaves reading its text to
   * the caller.
   */
  @NonNull
  public final EditText alertEditText;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final TextView messageTextView;

  @NonNull
  public final Button okButton;

  @NonNull
  public final TextView titleTextView;

  /**
   * Private; bind supplies every argument after confirming it is non-null.
   */
  private BtAlertWithEdittextBinding(@NonNull LinearLayout rootView,
      @NonNull EditText alertEditText, @NonNull Button cancelButton,
      @NonNull TextView messageTextView, @NonNull Button okButton,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.alertEditText = alertEditText;
    this.cancelButton = cancelButton;
    this.messageTextView = messageTextView;
    this.okButton = okButton;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtAlertWithEdittextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtAlertWithEdittextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout parameters, not attachment; the branch below handles
    // attaching.
    View root = inflater.inflate(R.layout.bt_alert_with_edittext, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtAlertWithEdittextBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookup order is alertEditText, cancelButton, messageTextView, okButton, titleTextView; with
    // both buttons missing, for example, the exception names cancelButton.
    missingId: {
      id = R.id.alertEditText;
      EditText alertEditText = rootView.findViewById(id);
      if (alertEditText == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      Button cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.messageTextView;
      TextView messageTextView = rootView.findViewById(id);
      if (messageTextView == null) {
        break missingId;
      }

      id = R.id.okButton;
      Button okButton = rootView.findViewById(id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = rootView.findViewById(id);
      if (titleTextView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all five lookups succeed; a root of another
      // type fails here.
      return new BtAlertWithEdittextBinding((LinearLayout) rootView, alertEditText, cancelButton,
          messageTextView, okButton, titleTextView);
    }
    // id holds whichever lookup broke out of the block, and getResourceName turns it into the
    // readable name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
