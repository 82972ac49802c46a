/*
 * Gives typed access to the credit-card checkout form: first and last name, card number,
 * verification code, expiry month and year, and ZIP entries, plus a CVV help image, a
 * contact-support text, a navigation header and a pay button. inflate builds the layout and hands
 * its root to bind. bind looks up all eleven children by id in field order and either passes them
 * to the private constructor or throws, naming the first absent id. The class only holds view
 * references and reads none of the entered text.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;
import com.zenretix.zenretix.btcomponents.BTButton;
import com.zenretix.zenretix.btcomponents.BTConstraintLayout;
import com.zenretix.zenretix.btcomponents.BTNavigationHeader;

public final class BtCheckoutCreditCardActivityBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is obtained by casting the view given to bind, so the layout's top
   * element must be a BTConstraintLayout.
   */
  @NonNull
  private final BTConstraintLayout rootView;

  @NonNull
  public final EditText cardNumberEditText;

  @NonNull
  public final EditText cardVerificationCodeEditText;

  @NonNull
  public final TextView contactSupportTextView;

  @NonNull
  public final ImageView cvvHelpImageView;

  @NonNull
  public final EditText expirationMonthEditText;

  @NonNull
  public final EditText expirationYearEditText;

  @NonNull
  public final EditText firstNameEditText;

  @NonNull
  public final BTNavigationHeader headerView;

  @NonNull
  public final EditText lastNameEditText;

  @NonNull
  public final BTButton payButton;

  @NonNull
  public final EditText zipEditText;

  /**
   * Private, so only bind creates instances. Seven parameters are EditText, so the order here must
   * match the call at the end of bind, or the fields would silently point at the wrong inputs.
   */
  private BtCheckoutCreditCardActivityBinding(@NonNull BTConstraintLayout rootView,
      @NonNull EditText cardNumberEditText, @NonNull EditText cardVerificationCodeEditText,
      @NonNull TextView contactSupportTextView, @NonNull ImageView cvvHelpImageView,
      @NonNull EditText expirationMonthEditText, @NonNull EditText expirationYearEditText,
      @NonNull EditText firstNameEditText, @NonNull BTNavigationHeader headerView,
      @NonNull EditText lastNameEditText, @NonNull BTButton payButton,
      @NonNull EditText zipEditText) {
    this.rootView = rootView;
    this.cardNumberEditText = cardNumberEditText;
    this.cardVerificationCodeEditText = cardVerificationCodeEditText;
    this.contactSupportTextView = contactSupportTextView;
    this.cvvHelpImageView = cvvHelpImageView;
    this.expirationMonthEditText = expirationMonthEditText;
    this.expirationYearEditText = expirationYearEditText;
    this.firstNameEditText = firstNameEditText;
    this.headerView = headerView;
    this.lastNameEditText = lastNameEditText;
    this.payButton = payButton;
    this.zipEditText = zipEditText;
  }

  @Override
  @NonNull
  public BTConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtCheckoutCreditCardActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout parameters are not resolved against a container, and attaching
    // getRoot is left to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtCheckoutCreditCardActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the form's own root for bind. The view is
    // added to parent separately, which requires parent to be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.bt_checkout_credit_card_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtCheckoutCreditCardActivityBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The lookups run in field order, so this order decides which id the error reports when
      // several inputs are absent.
      id = R.id.cardNumberEditText;
      EditText cardNumberEditText = rootView.findViewById(id);
      if (cardNumberEditText == null) {
        break missingId;
      }

      id = R.id.cardVerificationCodeEditText;
      EditText cardVerificationCodeEditText = rootView.findViewById(id);
      if (cardVerificationCodeEditText == null) {
        break missingId;
      }

      id = R.id.contactSupportTextView;
      TextView contactSupportTextView = rootView.findViewById(id);
      if (contactSupportTextView == null) {
        break missingId;
      }

      id = R.id.cvvHelpImageView;
      ImageView cvvHelpImageView = rootView.findViewById(id);
      if (cvvHelpImageView == null) {
        break missingId;
      }

      id = R.id.expirationMonthEditText;
      EditText expirationMonthEditText = rootView.findViewById(id);
      if (expirationMonthEditText == null) {
        break missingId;
      }

      id = R.id.expirationYearEditText;
      EditText expirationYearEditText = rootView.findViewById(id);
      if (expirationYearEditText == null) {
        break missingId;
      }

      id = R.id.firstNameEditText;
      EditText firstNameEditText = rootView.findViewById(id);
      if (firstNameEditText == null) {
        break missingId;
      }

      id = R.id.headerView;
      BTNavigationHeader headerView = rootView.findViewById(id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.lastNameEditText;
      EditText lastNameEditText = rootView.findViewById(id);
      if (lastNameEditText == null) {
        break missingId;
      }

      id = R.id.payButton;
      BTButton payButton = rootView.findViewById(id);
      if (payButton == null) {
        break missingId;
      }

      id = R.id.zipEditText;
      EditText zipEditText = rootView.findViewById(id);
      if (zipEditText == null) {
        break missingId;
      }

      // Runs only when all eleven views were found. The cast fails with ClassCastException if the
      // root is not a BTConstraintLayout.
      return new BtCheckoutCreditCardActivityBinding((BTConstraintLayout) rootView,
          cardNumberEditText, cardVerificationCodeEditText, contactSupportTextView,
          cvvHelpImageView, expirationMonthEditText, expirationYearEditText, firstNameEditText,
          headerView, lastNameEditText, payButton, zipEditText);
    }
    // Converts the numeric id into its package:type/entry name. If zipEditText were the only
    // absent view, the message would end with that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
