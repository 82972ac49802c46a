/*
 * Binds the two-factor screen shown during password reset to typed fields for its back button,
 * logo, navigation header, message text and single-digit code entry. The inflate overloads inflate
 * the layout and hand its root to bind, and bind can also wrap an already-inflated view. bind
 * looks up five children and wraps the logo view in its own binding. It throws a
 * NullPointerException naming the first child it cannot find.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;
import com.zenretix.zenretix.btcomponents.BTConstraintLayout;
import com.zenretix.zenretix.btcomponents.BTNavigationHeader;
import com.zenretix.zenretix.btcomponents.BTSingleDigitTextEntryControl;

public final class BtAuthenticationLoginResetPassword2faActivityBinding implements ViewBinding {
  @NonNull
  private final BTConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final BtAuthenticationLogoBinding zenretixLogoView;

  @NonNull
  public final BTNavigationHeader headerView;

  @NonNull
  public final TextView messageTextView;

  @NonNull
  public final BTSingleDigitTextEntryControl twoFactorSingleDigitTextEntry;

  private BtAuthenticationLoginResetPassword2faActivityBinding(@NonNull BTConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull BtAuthenticationLogoBinding zenretixLogoView,
      @NonNull BTNavigationHeader headerView, @NonNull TextView messageTextView,
      @NonNull BTSingleDigitTextEntryControl twoFactorSingleDigitTextEntry) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.zenretixLogoView = zenretixLogoView;
    this.headerView = headerView;
    this.messageTextView = messageTextView;
    this.twoFactorSingleDigitTextEntry = twoFactorSingleDigitTextEntry;
  }

  @Override
  @NonNull
  public BTConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtAuthenticationLoginResetPassword2faActivityBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtAuthenticationLoginResetPassword2faActivityBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout's root; a given parent contributes
    // only layout params.
    View root = inflater.inflate(R.layout.bt_authentication_login_reset_password_2fa_activity, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, which requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtAuthenticationLoginResetPassword2faActivityBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported below.
    int id;
    // A break from any failed lookup leaves this labeled block with id still set to the ID that
    // was not found.
    missingId: {
      id = R.id.backButton;
      ImageView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.zenretixLogoView;
      View zenretixLogoView = rootView.findViewById(id);
      if (zenretixLogoView == null) {
        break missingId;
      }
      // Bound right after its null check, so the nested bind always receives an existing view; if
      // a later lookup fails, this binding is simply discarded.
      BtAuthenticationLogoBinding binding_zenretixLogoView = BtAuthenticationLogoBinding.bind(zenretixLogoView);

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

      id = R.id.twoFactorSingleDigitTextEntry;
      // The single-digit code entry must be a BTSingleDigitTextEntryControl or the assignment
      // throws ClassCastException.
      BTSingleDigitTextEntryControl twoFactorSingleDigitTextEntry = rootView.findViewById(id);
      if (twoFactorSingleDigitTextEntry == null) {
        break missingId;
      }

      // The cast requires a BTConstraintLayout root.
      return new BtAuthenticationLoginResetPassword2faActivityBinding((BTConstraintLayout) rootView,
          backButton, binding_zenretixLogoView, headerView, messageTextView, twoFactorSingleDigitTextEntry);
    }
    // Builds the message from the failed ID's resource name; for example a missing header gives a
    // message ending in id/headerView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
