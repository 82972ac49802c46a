/*
 * Binds the login screen's layout to typed, non-null fields for its buttons, logo and two text
 * entries, so callers need no lookups of their own. Either inflate overload inflates the layout
 * and hands its root to bind, or bind can wrap a view that was inflated elsewhere. bind requires
 * six children. It wraps the logo's view in its own nested binding and throws as soon as one child
 * is absent.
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
import com.zenretix.zenretix.btcomponents.BTButton;
import com.zenretix.zenretix.btcomponents.BTConstraintLayout;
import com.zenretix.zenretix.btcomponents.BTUnderlinedTextEntryControl;

public final class BtAuthenticationLoginActivityBinding implements ViewBinding {
  @NonNull
  private final BTConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final BtAuthenticationLogoBinding zenretixLogoView;

  @NonNull
  public final TextView forgotPasswordButton;

  @NonNull
  public final BTButton loginBTButton;

  @NonNull
  public final BTUnderlinedTextEntryControl passwordTextEntry;

  @NonNull
  public final BTUnderlinedTextEntryControl phoneNumberTextEntry;

  private BtAuthenticationLoginActivityBinding(@NonNull BTConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull BtAuthenticationLogoBinding zenretixLogoView,
      @NonNull TextView forgotPasswordButton, @NonNull BTButton loginBTButton,
      @NonNull BTUnderlinedTextEntryControl passwordTextEntry,
      @NonNull BTUnderlinedTextEntryControl phoneNumberTextEntry) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.zenretixLogoView = zenretixLogoView;
    this.forgotPasswordButton = forgotPasswordButton;
    this.loginBTButton = loginBTButton;
    this.passwordTextEntry = passwordTextEntry;
    this.phoneNumberTextEntry = phoneNumberTextEntry;
  }

  @Override
  @NonNull
  public BTConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtAuthenticationLoginActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false inflates the layout on its own, with no parent layout params and no
    // attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtAuthenticationLoginActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when a parent is given, so inflate returns the layout's own
    // root rather than the parent; the parent only supplies layout params, and attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.bt_authentication_login_activity, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which therefore needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtAuthenticationLoginActivityBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported below.
    int id;
    // Breaking out of this labeled block skips the constructor call and lands on the error path,
    // with id still holding the ID whose lookup failed.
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
      // The nested bind runs only after the null check, so it always gets an existing view; a
      // wrong view type there throws ClassCastException instead of the missing-view message.
      BtAuthenticationLogoBinding binding_zenretixLogoView = BtAuthenticationLogoBinding.bind(zenretixLogoView);

      id = R.id.forgotPasswordButton;
      TextView forgotPasswordButton = rootView.findViewById(id);
      if (forgotPasswordButton == null) {
        break missingId;
      }

      id = R.id.loginBTButton;
      BTButton loginBTButton = rootView.findViewById(id);
      if (loginBTButton == null) {
        break missingId;
      }

      id = R.id.passwordTextEntry;
      BTUnderlinedTextEntryControl passwordTextEntry = rootView.findViewById(id);
      if (passwordTextEntry == null) {
        break missingId;
      }

      id = R.id.phoneNumberTextEntry;
      BTUnderlinedTextEntryControl phoneNumberTextEntry = rootView.findViewById(id);
      if (phoneNumberTextEntry == null) {
        break missingId;
      }

      // The root itself must be a BTConstraintLayout, or this cast throws ClassCastException.
      return new BtAuthenticationLoginActivityBinding((BTConstraintLayout) rootView, backButton,
          binding_zenretixLogoView, forgotPasswordButton, loginBTButton, passwordTextEntry,
          phoneNumberTextEntry);
    }
    // getResourceName turns the int ID into its package:type/name form, so a missing password
    // entry produces a message ending in id/passwordTextEntry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
