/*
 * Holds typed references to the contact method verification screen: a navigation header, a contact
 * value text, a message text, a resend code text view, a single digit entry control and a delete
 * button. inflate turns the layout resource into a view tree and passes its root to bind. bind
 * finds each child by id in order and constructs the holder. No public field aliases the root; it
 * is reached only through getRoot. bind throws a NullPointerException naming the first id it
 * cannot find.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;
import com.zenretix.zenretix.btcomponents.BTButton;
import com.zenretix.zenretix.btcomponents.BTConstraintLayout;
import com.zenretix.zenretix.btcomponents.BTNavigationHeader;
import com.zenretix.zenretix.btcomponents.BTSingleDigitTextEntryControl;

public final class BtAccountVerifyContactMethodActivityBinding implements ViewBinding {
  @NonNull
  private final BTConstraintLayout rootView;

  @NonNull
  public final TextView contactMethodValueTextView;

  @NonNull
  public final BTButton deleteBTButton;

  @NonNull
  public final BTNavigationHeader headerView;

  @NonNull
  public final TextView messageTextView;

  /**
   * Typed as a TextView, so the element with this id must be a TextView or subclass, or the lookup
   * fails with ClassCastException.
   */
  @NonNull
  public final TextView resendCodeButton;

  @NonNull
  public final BTSingleDigitTextEntryControl twoFactorSingleDigitTextEntry;

  private BtAccountVerifyContactMethodActivityBinding(@NonNull BTConstraintLayout rootView,
      @NonNull TextView contactMethodValueTextView, @NonNull BTButton deleteBTButton,
      @NonNull BTNavigationHeader headerView, @NonNull TextView messageTextView,
      @NonNull TextView resendCodeButton,
      @NonNull BTSingleDigitTextEntryControl twoFactorSingleDigitTextEntry) {
    this.rootView = rootView;
    this.contactMethodValueTextView = contactMethodValueTextView;
    this.deleteBTButton = deleteBTButton;
    this.headerView = headerView;
    this.messageTextView = messageTextView;
    this.resendCodeButton = resendCodeButton;
    this.twoFactorSingleDigitTextEntry = twoFactorSingleDigitTextEntry;
  }

  @Override
  @NonNull
  public BTConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtAccountVerifyContactMethodActivityBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtAccountVerifyContactMethodActivityBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach so it returns the new root; parent, if any, still
    // supplies layout params, and attachToParent true requires it to be non-null.
    View root = inflater.inflate(R.layout.bt_account_verify_contact_method_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtAccountVerifyContactMethodActivityBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this labelled block skips construction and leaves id set to the child that
    // was missing.
    missingId: {
      id = R.id.contactMethodValueTextView;
      TextView contactMethodValueTextView = rootView.findViewById(id);
      if (contactMethodValueTextView == null) {
        break missingId;
      }

      id = R.id.deleteBTButton;
      BTButton deleteBTButton = rootView.findViewById(id);
      if (deleteBTButton == null) {
        break missingId;
      }

      id = R.id.headerView;
      BTNavigationHeader headerView = rootView.findViewById(id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.messageTextView;
      TextView messageTextView = rootView.findViewById(id);
      if (messageTextView == null) {
        break missingId;
      }

      id = R.id.resendCodeButton;
      TextView resendCodeButton = rootView.findViewById(id);
      if (resendCodeButton == null) {
        break missingId;
      }

      id = R.id.twoFactorSingleDigitTextEntry;
      // Last lookup; only after it succeeds is the root cast to BTConstraintLayout, so a wrongly
      // typed root is reported by ClassCastException, not by id.
      BTSingleDigitTextEntryControl twoFactorSingleDigitTextEntry = rootView.findViewById(id);
      if (twoFactorSingleDigitTextEntry == null) {
        break missingId;
      }

      return new BtAccountVerifyContactMethodActivityBinding((BTConstraintLayout) rootView,
          contactMethodValueTextView, deleteBTButton, headerView, messageTextView,
          resendCodeButton, twoFactorSingleDigitTextEntry);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
