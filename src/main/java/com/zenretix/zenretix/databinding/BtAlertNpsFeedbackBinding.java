/*
 * Wraps the inflated bt_alert_nps_feedback layout: a LinearLayout with a message label, a feedback
 * text field, and OK and cancel buttons. Both inflate overloads delegate to bind, which resolves
 * the four child views by id and throws if any is absent, so a returned binding always has every
 * field set.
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

public final class BtAlertNpsFeedbackBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final TextView lblMessage;

  @NonNull
  public final Button okButton;

  /**
   * The field callers read feedback from; the binding itself never reads or clears it.
   */
  @NonNull
  public final EditText txtFeedback;

  /**
   * Called only from bind, after all four lookups have succeeded.
   */
  private BtAlertNpsFeedbackBinding(@NonNull LinearLayout rootView, @NonNull Button cancelButton,
      @NonNull TextView lblMessage, @NonNull Button okButton, @NonNull EditText txtFeedback) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.lblMessage = lblMessage;
    this.okButton = okButton;
    this.txtFeedback = txtFeedback;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtAlertNpsFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtAlertNpsFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters; attaching is done below, so the flag
    // controls it in one place.
    View root = inflater.inflate(R.layout.bt_alert_nps_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtAlertNpsFeedbackBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Checks run cancelButton, lblMessage, okButton, then txtFeedback; if both the label and the
    // text field were missing, the message would name lblMessage.
    missingId: {
      id = R.id.cancelButton;
      Button cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.lblMessage;
      TextView lblMessage = rootView.findViewById(id);
      if (lblMessage == null) {
        break missingId;
      }

      id = R.id.okButton;
      Button okButton = rootView.findViewById(id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.txtFeedback;
      EditText txtFeedback = rootView.findViewById(id);
      if (txtFeedback == null) {
        break missingId;
      }

      return new BtAlertNpsFeedbackBinding((LinearLayout) rootView, cancelButton, lblMessage,
          okButton, txtFeedback);
    }
    // id still holds the id of the failed lookup, because it is assigned before each findViewById.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
