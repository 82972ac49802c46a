/*
 * Binds the agreement alert layout: a LinearLayout root with a checkbox, a separate checkbox
 * image, a terms text view, a message, an OK button and an image on the right. Callers use either
 * inflate overload or call bind on a root they already have. bind resolves all six children by id
 * and builds the binding only when every one is found. Otherwise it throws with the first missing
 * id's resource name.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;

public final class BtAlertDwollaAgreementBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox agreeCheckBox;

  /**
   * Looked up separately from agreeCheckBox. Nothing in this binding links the two, so keeping the
   * image in step with the checkbox's state is left to the caller.
   */
  @NonNull
  public final ImageView agreeCheckBoxImageView;

  @NonNull
  public final TextView dwollaTermsTextView;

  @NonNull
  public final TextView messageTextView;

  @NonNull
  public final Button okButton;

  /**
   * Declared as ImageView, so bind accepts any ImageView or subclass under this id, whatever the
   * name suggests.
   */
  @NonNull
  public final ImageView rightImageButton;

  private BtAlertDwollaAgreementBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox agreeCheckBox, @NonNull ImageView agreeCheckBoxImageView,
      @NonNull TextView dwollaTermsTextView, @NonNull TextView messageTextView,
      @NonNull Button okButton, @NonNull ImageView rightImageButton) {
    this.rootView = rootView;
    this.agreeCheckBox = agreeCheckBox;
    this.agreeCheckBoxImageView = agreeCheckBoxImageView;
    this.dwollaTermsTextView = dwollaTermsTextView;
    this.messageTextView = messageTextView;
    this.okButton = okButton;
    this.rightImageButton = rightImageButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtAlertDwollaAgreementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtAlertDwollaAgreementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params. Attaching is done by addView below, which throws if
    // attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.bt_alert_dwolla_agreement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtAlertDwollaAgreementBinding bind(@NonNull View rootView) {
    // Receives each id just before its lookup, so after a break it names the view that came back
    // null.
    int id;
    missingId: {
      id = R.id.agreeCheckBox;
      CheckBox agreeCheckBox = rootView.findViewById(id);
      if (agreeCheckBox == null) {
        break missingId;
      }

      id = R.id.agreeCheckBoxImageView;
      ImageView agreeCheckBoxImageView = rootView.findViewById(id);
      if (agreeCheckBoxImageView == null) {
        break missingId;
      }

      id = R.id.dwollaTermsTextView;
      TextView dwollaTermsTextView = rootView.findViewById(id);
      if (dwollaTermsTextView == null) {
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

      id = R.id.rightImageButton;
      ImageView rightImageButton = rootView.findViewById(id);
      if (rightImageButton == null) {
        break missingId;
      }

      // Runs only when all six lookups succeeded. The LinearLayout cast fails with
      // ClassCastException for a root of another class.
      return new BtAlertDwollaAgreementBinding((LinearLayout) rootView, agreeCheckBox,
          agreeCheckBoxImageView, dwollaTermsTextView, messageTextView, okButton, rightImageButton);
    }
    // For example, if agreeCheckBox is absent, the first lookup breaks with id equal to
    // R.id.agreeCheckBox, and the message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
