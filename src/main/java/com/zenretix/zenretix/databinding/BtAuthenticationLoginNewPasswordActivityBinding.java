/*
 * Binds the new-password screen's layout to typed fields for its back, save and login buttons,
 * navigation header, title and two text entries. The inflate overloads inflate the layout and feed
 * its root to bind, and bind can also wrap a view inflated elsewhere. bind requires all seven
 * children and stops at the first absent one, throwing a NullPointerException that names it.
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
import com.zenretix.zenretix.btcomponents.BTNavigationHeader;
import com.zenretix.zenretix.btcomponents.BTUnderlinedTextEntryControl;

public final class BtAuthenticationLoginNewPasswordActivityBinding implements ViewBinding {
  @NonNull
  private final BTConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final BTButton fromUpdatePasswordSaveBTButton;

  @NonNull
  public final BTNavigationHeader headerView;

  @NonNull
  public final BTButton loginBTButton;

  @NonNull
  public final BTUnderlinedTextEntryControl passwordTextEntry;

  @NonNull
  public final BTUnderlinedTextEntryControl phoneNumberTextEntry;

  @NonNull
  public final TextView titleTextView;

  private BtAuthenticationLoginNewPasswordActivityBinding(@NonNull BTConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull BTButton fromUpdatePasswordSaveBTButton,
      @NonNull BTNavigationHeader headerView, @NonNull BTButton loginBTButton,
      @NonNull BTUnderlinedTextEntryControl passwordTextEntry,
      @NonNull BTUnderlinedTextEntryControl phoneNumberTextEntry,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.fromUpdatePasswordSaveBTButton = fromUpdatePasswordSaveBTButton;
    this.headerView = headerView;
    this.loginBTButton = loginBTButton;
    this.passwordTextEntry = passwordTextEntry;
    this.phoneNumberTextEntry = phoneNumberTextEntry;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public BTConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtAuthenticationLoginNewPasswordActivityBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent and no attachment: the root is inflated on its own.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtAuthenticationLoginNewPasswordActivityBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attachToRoot false keeps the returned view as
    // the layout's own root.
    View root = inflater.inflate(R.layout.bt_authentication_login_new_password_activity, parent, false);
    if (attachToParent) {
      // Only for attachToParent true, which needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtAuthenticationLoginNewPasswordActivityBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported below.
    int id;
    // A break from anywhere in this labeled block jumps past the constructor to the error path,
    // where id tells which lookup failed.
    missingId: {
      id = R.id.backButton;
      // findViewById searches the root and its descendants; a view of the wrong type under this ID
      // throws ClassCastException at the assignment, not the missing-view message.
      ImageView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.fromUpdatePasswordSaveBTButton;
      BTButton fromUpdatePasswordSaveBTButton = rootView.findViewById(id);
      if (fromUpdatePasswordSaveBTButton == null) {
        break missingId;
      }

      id = R.id.headerView;
      BTNavigationHeader headerView = rootView.findViewById(id);
      if (headerView == null) {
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

      id = R.id.titleTextView;
      TextView titleTextView = rootView.findViewById(id);
      if (titleTextView == null) {
        break missingId;
      }

      // The cast requires the root to be a BTConstraintLayout; otherwise it throws
      // ClassCastException.
      return new BtAuthenticationLoginNewPasswordActivityBinding((BTConstraintLayout) rootView,
          backButton, fromUpdatePasswordSaveBTButton, headerView, loginBTButton, passwordTextEntry,
          phoneNumberTextEntry, titleTextView);
    }
    // Turns the failed int ID into its package:id/name form; for example a missing save button
    // yields a message ending in id/fromUpdatePasswordSaveBTButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
