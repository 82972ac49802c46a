/*
 * Binds the bank-account link confirmation screen, giving typed access to its header, message
 * text, two images and done button beneath a BTConstraintLayout root. Inflation and binding follow
 * one chain: inflate without a parent calls the parent-aware overload, which inflates the layout,
 * attaches it by hand if asked, and passes the root to bind. bind resolves the five children in a
 * fixed order. It returns a holder whose fields never change afterwards, or throws a
 * NullPointerException naming the first absent view.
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

public final class BtAccountLinkBankAccountConfirmationActivityBinding implements ViewBinding {
  @NonNull
  private final BTConstraintLayout rootView;

  @NonNull
  public final ImageView depositWaitExampleImageView;

  @NonNull
  public final BTButton doneBTButton;

  @NonNull
  public final BTNavigationHeader headerView;

  @NonNull
  public final TextView messageTextView;

  @NonNull
  public final ImageView waitClockImageView;

  private BtAccountLinkBankAccountConfirmationActivityBinding(@NonNull BTConstraintLayout rootView,
      @NonNull ImageView depositWaitExampleImageView, @NonNull BTButton doneBTButton,
      @NonNull BTNavigationHeader headerView, @NonNull TextView messageTextView,
      @NonNull ImageView waitClockImageView) {
    this.rootView = rootView;
    this.depositWaitExampleImageView = depositWaitExampleImageView;
    this.doneBTButton = doneBTButton;
    this.headerView = headerView;
    this.messageTextView = messageTextView;
    this.waitClockImageView = waitClockImageView;
  }

  @Override
  @NonNull
  public BTConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtAccountLinkBankAccountConfirmationActivityBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attachment, so the root keeps default layout
    // parameters until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtAccountLinkBankAccountConfirmationActivityBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so the inflater returns the layout root; with true it
    // would return the parent instead.
    View root = inflater.inflate(R.layout.bt_account_link_bank_account_confirmation_activity,
        parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtAccountLinkBankAccountConfirmationActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by resource name.
    int id;
    missingId: {
      // findViewById searches the root and all of its descendants, so these views may sit at any
      // depth in the layout.
      id = R.id.depositWaitExampleImageView;
      ImageView depositWaitExampleImageView = rootView.findViewById(id);
      if (depositWaitExampleImageView == null) {
        break missingId;
      }

      id = R.id.doneBTButton;
      BTButton doneBTButton = rootView.findViewById(id);
      if (doneBTButton == null) {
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

      id = R.id.waitClockImageView;
      ImageView waitClockImageView = rootView.findViewById(id);
      if (waitClockImageView == null) {
        break missingId;
      }

      // All five children are proven non-null by this point, matching the @NonNull fields. Only
      // the root cast can still fail.
      return new BtAccountLinkBankAccountConfirmationActivityBinding((BTConstraintLayout) rootView,
          depositWaitExampleImageView, doneBTButton, headerView, messageTextView,
          waitClockImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
