/*
 * Binds the sign-up two-factor screen's layout to typed fields for its back button, logo, message
 * and terms text and code entry. The inflate overloads inflate the layout and pass its root to
 * bind, and bind also accepts a view inflated elsewhere. bind looks up five children in order and
 * wraps the logo view in its own binding. It throws a NullPointerException naming the first child
 * it cannot find.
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
import com.zenretix.zenretix.btcomponents.BTUnderlinedTextEntryControl;

public final class BtAuthenticationSignup2faActivityBinding implements ViewBinding {
  @NonNull
  private final BTConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final BtAuthenticationLogoBinding zenretixLogoView;

  @NonNull
  public final TextView messageTextView;

  @NonNull
  public final TextView termsLabel;

  @NonNull
  public final BTUnderlinedTextEntryControl twoFactorTextEntry;

  private BtAuthenticationSignup2faActivityBinding(@NonNull BTConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull BtAuthenticationLogoBinding zenretixLogoView,
      @NonNull TextView messageTextView, @NonNull TextView termsLabel,
      @NonNull BTUnderlinedTextEntryControl twoFactorTextEntry) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.zenretixLogoView = zenretixLogoView;
    this.messageTextView = messageTextView;
    this.termsLabel = termsLabel;
    this.twoFactorTextEntry = twoFactorTextEntry;
  }

  @Override
  @NonNull
  public BTConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtAuthenticationSignup2faActivityBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Standalone inflation: no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtAuthenticationSignup2faActivityBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the layout's own root is returned; the parent, if any, only
    // supplies layout params.
    View root = inflater.inflate(R.layout.bt_authentication_signup_2fa_activity, parent, false);
    if (attachToParent) {
      // Only when attachToParent is true, which then requires a parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtAuthenticationSignup2faActivityBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported below.
    int id;
    // Failed lookups break out of this labeled block to the error path, leaving in id the ID that
    // was tried last.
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
      // Runs only after the null check; a logo view that is not a TextView throws
      // ClassCastException here rather than the missing-view message.
      BtAuthenticationLogoBinding binding_zenretixLogoView = BtAuthenticationLogoBinding.bind(zenretixLogoView);

      id = R.id.messageTextView;
      TextView messageTextView = rootView.findViewById(id);
      if (messageTextView == null) {
        break missingId;
      }

      id = R.id.termsLabel;
      TextView termsLabel = rootView.findViewById(id);
      if (termsLabel == null) {
        break missingId;
      }

      id = R.id.twoFactorTextEntry;
      BTUnderlinedTextEntryControl twoFactorTextEntry = rootView.findViewById(id);
      if (twoFactorTextEntry == null) {
        break missingId;
      }

      // The root must itself be a BTConstraintLayout for this cast to succeed.
      return new BtAuthenticationSignup2faActivityBinding((BTConstraintLayout) rootView, backButton,
          binding_zenretixLogoView, messageTextView, termsLabel, twoFactorTextEntry);
    }
    // getResourceName yields the package:id/name form; a missing terms label gives a message
    // ending in id/termsLabel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
