/*
 * Wraps the single sign-on verify-account screen so callers get typed references to its back
 * button, forgot-password text, login button, message text and password entry without searching
 * the view tree. Both inflate overloads create the layout and pass its root to bind. bind looks up
 * every required child by id and hands them to the private constructor, and callers that already
 * hold an inflated root can call bind directly. The object keeps those references and exposes the
 * root through getRoot.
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

public final class BtAuthenticationSingleSignOnVerifyAccountActivityBinding implements ViewBinding {
  /**
   * The root of this binding. In this layout this is always
   * com.zenretix.zenretix.btcomponents.BTConstraintLayout.
   */
  @NonNull
  private final BTConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView forgotPasswordButton;

  @NonNull
  public final BTButton loginBTButton;

  @NonNull
  public final TextView messageTextView;

  @NonNull
  public final BTUnderlinedTextEntryControl passwordTextEntry;

  /**
   * Private, so instances come only from bind, after every view has been found non-null.
   */
  private BtAuthenticationSingleSignOnVerifyAccountActivityBinding(
      @NonNull BTConstraintLayout rootView, @NonNull ImageView backButton,
      @NonNull TextView forgotPasswordButton, @NonNull BTButton loginBTButton,
      @NonNull TextView messageTextView,
      @NonNull BTUnderlinedTextEntryControl passwordTextEntry) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.forgotPasswordButton = forgotPasswordButton;
    this.loginBTButton = loginBTButton;
    this.messageTextView = messageTextView;
    this.passwordTextEntry = passwordTextEntry;
  }

  @Override
  @NonNull
  public BTConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtAuthenticationSingleSignOnVerifyAccountActivityBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the root's XML layout parameters have no container to be resolved against,
    // and the caller must attach getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtAuthenticationSingleSignOnVerifyAccountActivityBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding the view by hand lets the parent supply layout
    // parameters while the inflater still returns the layout's own root, which bind needs. If
    // attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.bt_authentication_single_sign_on_verify_account_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtAuthenticationSingleSignOnVerifyAccountActivityBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.backButton;
      ImageView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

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

      id = R.id.messageTextView;
      TextView messageTextView = rootView.findViewById(id);
      if (messageTextView == null) {
        break missingId;
      }

      id = R.id.passwordTextEntry;
      BTUnderlinedTextEntryControl passwordTextEntry = rootView.findViewById(id);
      if (passwordTextEntry == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a BTConstraintLayout; any other root type
      // fails here with ClassCastException instead of the missing-view error.
      return new BtAuthenticationSingleSignOnVerifyAccountActivityBinding((BTConstraintLayout) rootView, backButton, forgotPasswordButton, loginBTButton, messageTextView, passwordTextEntry);
    }
    // getResourceName turns the numeric id into a readable package:type/entry name. Because the
    // checks run in field order, only the first absent view is named: with both messageTextView
    // and passwordTextEntry absent, the message names messageTextView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
