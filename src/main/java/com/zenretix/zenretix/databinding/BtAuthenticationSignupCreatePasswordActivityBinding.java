/*
 * Turns the create-password signup layout into a typed holder of its views, with the included logo
 * wrapped in its own binding. Both inflate overloads inflate the layout resource and hand the root
 * to bind. bind looks up each required child by ID and calls the private constructor only after
 * every lookup has succeeded. As a result, every public field is set once and is never null, and a
 * missing view makes bind throw instead of returning a partial object.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;
import com.zenretix.zenretix.btcomponents.BTButton;
import com.zenretix.zenretix.btcomponents.BTConstraintLayout;
import com.zenretix.zenretix.btcomponents.BTUnderlinedTextEntryControl;

public final class BtAuthenticationSignupCreatePasswordActivityBinding implements ViewBinding {
  /**
   * Exposed only through getRoot. Because bind casts whatever view it receives to this type, the
   * layout's root element must be a BTConstraintLayout.
   */
  @NonNull
  private final BTConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final BtAuthenticationLogoBinding zenretixLogoView;

  @NonNull
  public final BTUnderlinedTextEntryControl emailTextEntry;

  @NonNull
  public final BTButton nextBTButton;

  @NonNull
  public final BTUnderlinedTextEntryControl passwordTextEntry;

  /**
   * Private, so the only way to get an instance is through bind, which has already checked that
   * none of these arguments is null.
   */
  private BtAuthenticationSignupCreatePasswordActivityBinding(@NonNull BTConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull BtAuthenticationLogoBinding zenretixLogoView,
      @NonNull BTUnderlinedTextEntryControl emailTextEntry, @NonNull BTButton nextBTButton,
      @NonNull BTUnderlinedTextEntryControl passwordTextEntry) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.zenretixLogoView = zenretixLogoView;
    this.emailTextEntry = emailTextEntry;
    this.nextBTButton = nextBTButton;
    this.passwordTextEntry = passwordTextEntry;
  }

  @Override
  @NonNull
  public BTConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtAuthenticationSignupCreatePasswordActivityBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the view comes back detached and without layout params
    // from any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtAuthenticationSignupCreatePasswordActivityBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attachToParent is true, so the returned view is
    // the layout root and not the parent. When attachToParent is true, parent must be non-null,
    // because addView is called on it directly.
    View root = inflater.inflate(R.layout.bt_authentication_signup_create_password_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtAuthenticationSignupCreatePasswordActivityBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its ID.
    int id;
    // Each step stores the ID in id before its lookup, so after a break id holds the first missing
    // view in this order. For example, if backButton is found but zenretixLogoView is not, the
    // exception names zenretixLogoView's resource.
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
      // The included logo is wrapped in its own binding, so the zenretixLogoView field exposes that
      // binding rather than a raw View.
      BtAuthenticationLogoBinding zenretixLogoViewBinding = BtAuthenticationLogoBinding.bind(zenretixLogoView);

      id = R.id.emailTextEntry;
      BTUnderlinedTextEntryControl emailTextEntry = rootView.findViewById(id);
      if (emailTextEntry == null) {
        break missingId;
      }

      id = R.id.nextBTButton;
      BTButton nextBTButton = rootView.findViewById(id);
      if (nextBTButton == null) {
        break missingId;
      }

      id = R.id.passwordTextEntry;
      BTUnderlinedTextEntryControl passwordTextEntry = rootView.findViewById(id);
      if (passwordTextEntry == null) {
        break missingId;
      }

      // Reached only when all five lookups have succeeded. The cast throws ClassCastException if
      // rootView is not a BTConstraintLayout.
      return new BtAuthenticationSignupCreatePasswordActivityBinding((BTConstraintLayout) rootView,
          backButton, zenretixLogoViewBinding, emailTextEntry, nextBTButton, passwordTextEntry);
    }
    // getResourceName turns the numeric ID back into its package:type/entry name, so the message
    // identifies the view instead of showing a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
