/*
 * Binds the phone-number signup layout to a holder of nine required views plus its root, with the
 * included logo held as a nested binding. inflate inflates the layout resource and delegates to
 * bind. bind checks the nine IDs in a fixed order and only then constructs the holder. The first
 * ID that is missing ends the checks with a NullPointerException naming it. Fields are final and
 * assigned once in the constructor, so later changes to the view tree do not change which views
 * the holder refers to.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;
import com.zenretix.zenretix.btcomponents.BTButton;
import com.zenretix.zenretix.btcomponents.BTConstraintLayout;
import com.zenretix.zenretix.btcomponents.BTUnderlinedTextEntryControl;

public final class BtAuthenticationSignupPhoneNumberActivityBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the root to this type, so the layout's root element must be a
   * BTConstraintLayout.
   */
  @NonNull
  private final BTConstraintLayout rootView;

  @NonNull
  public final LinearLayout adminOptionTextViews;

  @NonNull
  public final ImageView backButton;

  /**
   * Holds a BtAuthenticationLogoBinding built from the included view, not the included view
   * itself, so the logo's children are reached through this object.
   */
  @NonNull
  public final BtAuthenticationLogoBinding zenretixLogoView;

  @NonNull
  public final TextView messageTextView;

  @NonNull
  public final BTButton nextBTButton;

  @NonNull
  public final BTUnderlinedTextEntryControl phoneNumberTextEntry;

  @NonNull
  public final TextView subMessageTextView;

  @NonNull
  public final TextView termsLabel;

  @NonNull
  public final TextView testUsersTextView;

  /**
   * Private, so only bind creates instances, and only after every argument has been found. Five
   * parameters are TextView or the same entry type as a neighbour, so an argument swap in bind
   * would compile silently.
   */
  private BtAuthenticationSignupPhoneNumberActivityBinding(@NonNull BTConstraintLayout rootView,
      @NonNull LinearLayout adminOptionTextViews, @NonNull ImageView backButton,
      @NonNull BtAuthenticationLogoBinding zenretixLogoView, @NonNull TextView messageTextView,
      @NonNull BTButton nextBTButton, @NonNull BTUnderlinedTextEntryControl phoneNumberTextEntry,
      @NonNull TextView subMessageTextView, @NonNull TextView termsLabel,
      @NonNull TextView testUsersTextView) {
    this.rootView = rootView;
    this.adminOptionTextViews = adminOptionTextViews;
    this.backButton = backButton;
    this.zenretixLogoView = zenretixLogoView;
    this.messageTextView = messageTextView;
    this.nextBTButton = nextBTButton;
    this.phoneNumberTextEntry = phoneNumberTextEntry;
    this.subMessageTextView = subMessageTextView;
    this.termsLabel = termsLabel;
    this.testUsersTextView = testUsersTextView;
  }

  @Override
  @NonNull
  public BTConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtAuthenticationSignupPhoneNumberActivityBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Null parent and false attachment give a standalone view tree with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtAuthenticationSignupPhoneNumberActivityBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout root. A true attachToParent
    // requires a non-null parent for the following addView.
    View root = inflater.inflate(R.layout.bt_authentication_signup_phone_number_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtAuthenticationSignupPhoneNumberActivityBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its ID.
    int id;
    // The check order decides which ID is reported. With both termsLabel and testUsersTextView
    // absent, id holds R.id.termsLabel at the break, so only termsLabel is named.
    missingId: {
      // Checked first, so a layout lacking this container alongside other views reports this one.
      id = R.id.adminOptionTextViews;
      LinearLayout adminOptionTextViews = rootView.findViewById(id);
      if (adminOptionTextViews == null) {
        break missingId;
      }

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
      // Called as soon as the include is found and before the later lookups, so anything the
      // nested bind throws comes ahead of the checks on the remaining views.
      BtAuthenticationLogoBinding zenretixLogoViewBinding = BtAuthenticationLogoBinding.bind(zenretixLogoView);

      id = R.id.messageTextView;
      TextView messageTextView = rootView.findViewById(id);
      if (messageTextView == null) {
        break missingId;
      }

      id = R.id.nextBTButton;
      BTButton nextBTButton = rootView.findViewById(id);
      if (nextBTButton == null) {
        break missingId;
      }

      id = R.id.phoneNumberTextEntry;
      BTUnderlinedTextEntryControl phoneNumberTextEntry = rootView.findViewById(id);
      if (phoneNumberTextEntry == null) {
        break missingId;
      }

      id = R.id.subMessageTextView;
      TextView subMessageTextView = rootView.findViewById(id);
      if (subMessageTextView == null) {
        break missingId;
      }

      id = R.id.termsLabel;
      TextView termsLabel = rootView.findViewById(id);
      if (termsLabel == null) {
        break missingId;
      }

      id = R.id.testUsersTextView;
      TextView testUsersTextView = rootView.findViewById(id);
      if (testUsersTextView == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed. The cast throws ClassCastException if the root
      // is not a BTConstraintLayout.
      return new BtAuthenticationSignupPhoneNumberActivityBinding((BTConstraintLayout) rootView,
          adminOptionTextViews, backButton, zenretixLogoViewBinding, messageTextView, nextBTButton,
          phoneNumberTextEntry, subMessageTextView, termsLabel, testUsersTextView);
    }
    // Turns the ID left in id into its full resource name, so the message points at the exact
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
