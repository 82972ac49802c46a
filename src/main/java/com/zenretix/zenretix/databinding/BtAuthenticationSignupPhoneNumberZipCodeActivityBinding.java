/*
 * Binds the zip-code signup layout to a holder of its six required views and its root. inflate
 * inflates the layout resource and passes the root to bind. bind looks up each ID in a fixed order
 * and wraps the included logo in its own binding. It builds the holder only if nothing is missing,
 * and otherwise throws NullPointerException naming the first missing view. Each field is final and
 * non-null once construction succeeds.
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

public final class BtAuthenticationSignupPhoneNumberZipCodeActivityBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts its input to this type, so a root of any other type fails with
   * ClassCastException.
   */
  @NonNull
  private final BTConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final BtAuthenticationLogoBinding zenretixLogoView;

  @NonNull
  public final TextView messageTextView;

  @NonNull
  public final BTButton nextButton;

  @NonNull
  public final TextView subMessageTextView;

  @NonNull
  public final BTUnderlinedTextEntryControl zipTextEntry;

  /**
   * Private, so the only route to an instance is bind, which has already rejected any null view.
   */
  private BtAuthenticationSignupPhoneNumberZipCodeActivityBinding(@NonNull BTConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull BtAuthenticationLogoBinding zenretixLogoView,
      @NonNull TextView messageTextView, @NonNull BTButton nextButton,
      @NonNull TextView subMessageTextView, @NonNull BTUnderlinedTextEntryControl zipTextEntry) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.zenretixLogoView = zenretixLogoView;
    this.messageTextView = messageTextView;
    this.nextButton = nextButton;
    this.subMessageTextView = subMessageTextView;
    this.zipTextEntry = zipTextEntry;
  }

  @Override
  @NonNull
  public BTConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtAuthenticationSignupPhoneNumberZipCodeActivityBinding inflate(
      @NonNull LayoutInflater inflater) {
    // A null parent and no attachment give a detached tree with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtAuthenticationSignupPhoneNumberZipCodeActivityBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the layout root is returned even when attaching. A true
    // attachToParent requires a non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.bt_authentication_signup_phone_number_zip_code_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtAuthenticationSignupPhoneNumberZipCodeActivityBinding bind(
      @NonNull View rootView) {
    // A missing required view breaks out of the block with its ID.
    int id;
    // id is reassigned before each lookup, so the first missing view is the one reported. If
    // messageTextView and zipTextEntry are both absent, the break leaves id at
    // R.id.messageTextView.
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
      // The included logo becomes a nested binding, so callers reach its children through
      // zenretixLogoView.
      BtAuthenticationLogoBinding zenretixLogoViewBinding = BtAuthenticationLogoBinding.bind(zenretixLogoView);

      id = R.id.messageTextView;
      TextView messageTextView = rootView.findViewById(id);
      if (messageTextView == null) {
        break missingId;
      }

      id = R.id.nextButton;
      BTButton nextButton = rootView.findViewById(id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.subMessageTextView;
      TextView subMessageTextView = rootView.findViewById(id);
      if (subMessageTextView == null) {
        break missingId;
      }

      id = R.id.zipTextEntry;
      BTUnderlinedTextEntryControl zipTextEntry = rootView.findViewById(id);
      if (zipTextEntry == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed. messageTextView and subMessageTextView are
      // both TextView, so swapping them here would compile but bind the wrong field.
      return new BtAuthenticationSignupPhoneNumberZipCodeActivityBinding((BTConstraintLayout) rootView,
          backButton, zenretixLogoViewBinding, messageTextView, nextButton, subMessageTextView,
          zipTextEntry);
    }
    // getResourceName converts the captured ID into its package:type/entry form for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
