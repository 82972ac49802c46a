/*
 * Holds typed references to the deposit-verification layout: a BTConstraintLayout root and five
 * required children. Both inflate overloads end in bind, and bind can also take a root that is
 * already inflated. bind finds each child by id under the root and returns a filled instance, or
 * throws with the name of the first id it could not find. Only bind calls the private constructor,
 * so every instance has all six fields set to non-null views.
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

public final class BtAccountVerifyDepositsActivityBinding implements ViewBinding {
  @NonNull
  private final BTConstraintLayout rootView;

  @NonNull
  public final BTUnderlinedTextEntryControl firstDepositTextEntry;

  @NonNull
  public final BTNavigationHeader headerView;

  @NonNull
  public final TextView messageTextView;

  @NonNull
  public final BTUnderlinedTextEntryControl secondDepositTextEntry;

  @NonNull
  public final BTButton verifyBTButton;

  private BtAccountVerifyDepositsActivityBinding(@NonNull BTConstraintLayout rootView,
      @NonNull BTUnderlinedTextEntryControl firstDepositTextEntry,
      @NonNull BTNavigationHeader headerView, @NonNull TextView messageTextView,
      @NonNull BTUnderlinedTextEntryControl secondDepositTextEntry,
      @NonNull BTButton verifyBTButton) {
    this.rootView = rootView;
    this.firstDepositTextEntry = firstDepositTextEntry;
    this.headerView = headerView;
    this.messageTextView = messageTextView;
    this.secondDepositTextEntry = secondDepositTextEntry;
    this.verifyBTButton = verifyBTButton;
  }

  @Override
  @NonNull
  public BTConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtAccountVerifyDepositsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent: the root gets no layout params from a container and is not attached
    // to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtAccountVerifyDepositsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching is
    // forced off here and done by addView instead, so the returned root is the layout itself and
    // not the parent. attachToParent true needs a non-null parent, or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.bt_account_verify_deposits_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtAccountVerifyDepositsActivityBinding bind(@NonNull View rootView) {
    // id is set before each lookup. When a lookup returns null and breaks out of the labeled
    // block, id still holds the id of the first missing view in lookup order.
    int id;
    missingId: {
      id = R.id.firstDepositTextEntry;
      BTUnderlinedTextEntryControl firstDepositTextEntry = rootView.findViewById(id);
      if (firstDepositTextEntry == null) {
        break missingId;
      }

      id = R.id.headerView;
      BTNavigationHeader headerView = rootView.findViewById(id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.messageTextView;
      TextView messageTextView = rootView.findViewById(id);
      if (messageTextView == null) {
        break missingId;
      }

      id = R.id.secondDepositTextEntry;
      BTUnderlinedTextEntryControl secondDepositTextEntry = rootView.findViewById(id);
      if (secondDepositTextEntry == null) {
        break missingId;
      }

      id = R.id.verifyBTButton;
      BTButton verifyBTButton = rootView.findViewById(id);
      if (verifyBTButton == null) {
        break missingId;
      }

      // Reached only when all five lookups found a view.
      return new BtAccountVerifyDepositsActivityBinding((BTConstraintLayout) rootView,
          firstDepositTextEntry, headerView, messageTextView, secondDepositTextEntry,
          verifyBTButton);
    }
    // Reached only through a break. For example, if the header is absent, id is R.id.headerView
    // and the message ends with that entry's full resource name. The label and this local share
    // the name missingId without clashing, because Java keeps labels in a separate namespace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
