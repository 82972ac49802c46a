/*
 * Binds the edit-billing-address screen layout to typed references: a navigation header, four
 * underlined text-entry controls, a message TextView and a BTButton. Callers either inflate the
 * layout resource, which forwards the new tree to bind, or pass an existing tree to bind directly.
 * bind resolves seven child IDs in alphabetical order. It either returns an instance holding all
 * of them or throws a NullPointerException naming the first ID not found. No public field refers
 * to the root view, so getRoot is the only access to it.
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

public final class BtAccountEditBillingAddressActivityBinding implements ViewBinding {
  @NonNull
  private final BTConstraintLayout rootView;

  @NonNull
  public final BTUnderlinedTextEntryControl addressTextEntry;

  @NonNull
  public final BTUnderlinedTextEntryControl firstNameTextEntry;

  @NonNull
  public final BTNavigationHeader headerView;

  @NonNull
  public final BTUnderlinedTextEntryControl lastNameTextEntry;

  @NonNull
  public final TextView messageTextView;

  @NonNull
  public final BTButton verifyBTButton;

  @NonNull
  public final BTUnderlinedTextEntryControl zipTextEntry;

  private BtAccountEditBillingAddressActivityBinding(@NonNull BTConstraintLayout rootView,
      @NonNull BTUnderlinedTextEntryControl addressTextEntry,
      @NonNull BTUnderlinedTextEntryControl firstNameTextEntry,
      @NonNull BTNavigationHeader headerView,
      @NonNull BTUnderlinedTextEntryControl lastNameTextEntry, @NonNull TextView messageTextView,
      @NonNull BTButton verifyBTButton, @NonNull BTUnderlinedTextEntryControl zipTextEntry) {
    this.rootView = rootView;
    this.addressTextEntry = addressTextEntry;
    this.firstNameTextEntry = firstNameTextEntry;
    this.headerView = headerView;
    this.lastNameTextEntry = lastNameTextEntry;
    this.messageTextView = messageTextView;
    this.verifyBTButton = verifyBTButton;
    this.zipTextEntry = zipTextEntry;
  }

  @Override
  @NonNull
  public BTConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtAccountEditBillingAddressActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the result is detached and the caller must add it to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtAccountEditBillingAddressActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater; the root is added to parent by hand below.
    // A true flag with a null parent therefore fails at addView with a NullPointerException.
    View root = inflater.inflate(R.layout.bt_account_edit_billing_address_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtAccountEditBillingAddressActivityBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to report its ID.
    int id;
    // Each lookup searches the root and its descendants, and all seven must exist. The first
    // absent one in this order decides the error; for example, a layout lacking both headerView
    // and zipTextEntry reports headerView.
    missingId: {
      id = R.id.addressTextEntry;
      BTUnderlinedTextEntryControl addressTextEntry = rootView.findViewById(id);
      if (addressTextEntry == null) {
        break missingId;
      }

      id = R.id.firstNameTextEntry;
      BTUnderlinedTextEntryControl firstNameTextEntry = rootView.findViewById(id);
      if (firstNameTextEntry == null) {
        break missingId;
      }

      id = R.id.headerView;
      BTNavigationHeader headerView = rootView.findViewById(id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.lastNameTextEntry;
      BTUnderlinedTextEntryControl lastNameTextEntry = rootView.findViewById(id);
      if (lastNameTextEntry == null) {
        break missingId;
      }

      id = R.id.messageTextView;
      TextView messageTextView = rootView.findViewById(id);
      if (messageTextView == null) {
        break missingId;
      }

      id = R.id.verifyBTButton;
      BTButton verifyBTButton = rootView.findViewById(id);
      if (verifyBTButton == null) {
        break missingId;
      }

      id = R.id.zipTextEntry;
      BTUnderlinedTextEntryControl zipTextEntry = rootView.findViewById(id);
      if (zipTextEntry == null) {
        break missingId;
      }

      // The root is cast to BTConstraintLayout only here, after every child was found. A root of
      // another type therefore throws ClassCastException rather than a missing-view error.
      return new BtAccountEditBillingAddressActivityBinding((BTConstraintLayout) rootView,
          addressTextEntry, firstNameTextEntry, headerView, lastNameTextEntry, messageTextView,
          verifyBTButton, zipTextEntry);
    }
    // Only reachable through break; getResourceName maps the failed id to its package:type/entry
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
