/*
 * Gives typed access to the views of the add-contact-method screen layout. Either inflate overload
 * inflates the layout and passes its root to bind, which finds each child by id and throws a
 * NullPointerException naming the first one absent. Otherwise bind builds the instance through the
 * private constructor. The root must be a BTConstraintLayout because bind casts it, and the
 * instance keeps that root for getRoot alongside the five child views as final fields.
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
import com.zenretix.zenretix.btcomponents.BTUnderlinedTextEntryControl;

public final class BtAccountAddContactMethodActivityBinding implements ViewBinding {
  @NonNull
  private final BTConstraintLayout rootView;

  @NonNull
  public final BTUnderlinedTextEntryControl emailTextEntry;

  @NonNull
  public final BTNavigationHeader headerView;

  @NonNull
  public final BTButton nextBTButton;

  @NonNull
  public final BTUnderlinedTextEntryControl phoneNumberTextEntry;

  @NonNull
  public final TextView termsLabel;

  /**
   * Private so that each instance comes from bind, after every view passed here was found
   * non-null.
   */
  private BtAccountAddContactMethodActivityBinding(@NonNull BTConstraintLayout rootView,
      @NonNull BTUnderlinedTextEntryControl emailTextEntry, @NonNull BTNavigationHeader headerView,
      @NonNull BTButton nextBTButton, @NonNull BTUnderlinedTextEntryControl phoneNumberTextEntry,
      @NonNull TextView termsLabel) {
    this.rootView = rootView;
    this.emailTextEntry = emailTextEntry;
    this.headerView = headerView;
    this.nextBTButton = nextBTButton;
    this.phoneNumberTextEntry = phoneNumberTextEntry;
    this.termsLabel = termsLabel;
  }

  @Override
  @NonNull
  public BTConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtAccountAddContactMethodActivityBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Uses no parent, so the root gets no layout params from a container and is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtAccountAddContactMethodActivityBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only supplies layout params; attaching happens below,
    // and attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.bt_account_add_contact_method_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtAccountAddContactMethodActivityBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // id is set before each lookup, so after a break it still holds the id that came back null;
    // views already found are dropped.
    missingId: {
      id = R.id.emailTextEntry;
      BTUnderlinedTextEntryControl emailTextEntry = rootView.findViewById(id);
      if (emailTextEntry == null) {
        break missingId;
      }

      id = R.id.headerView;
      BTNavigationHeader headerView = rootView.findViewById(id);
      if (headerView == null) {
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

      id = R.id.termsLabel;
      TextView termsLabel = rootView.findViewById(id);
      if (termsLabel == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a BTConstraintLayout, for instance
      // when bind gets the root of another layout.
      return new BtAccountAddContactMethodActivityBinding((BTConstraintLayout) rootView,
          emailTextEntry, headerView, nextBTButton, phoneNumberTextEntry, termsLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
