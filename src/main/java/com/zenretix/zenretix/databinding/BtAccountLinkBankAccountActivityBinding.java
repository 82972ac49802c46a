/*
 * Holds typed references to the link-bank-account screen's header, account and routing number
 * entry controls, check image, message text and done button, all found once under a
 * BTConstraintLayout root. The single-argument inflate delegates to the three-argument form, which
 * inflates the layout and passes the root to bind. bind checks the six children in order and
 * either builds the holder or throws, naming the first one that is absent. Callers then use
 * getRoot as the content view and the fields for wiring input and actions.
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

public final class BtAccountLinkBankAccountActivityBinding implements ViewBinding {
  @NonNull
  private final BTConstraintLayout rootView;

  @NonNull
  public final BTUnderlinedTextEntryControl accountNoTextEntry;

  @NonNull
  public final ImageView checkImageView;

  @NonNull
  public final BTButton doneBTButton;

  @NonNull
  public final BTNavigationHeader headerView;

  @NonNull
  public final TextView messageTextView;

  @NonNull
  public final BTUnderlinedTextEntryControl routingNoTextEntry;

  private BtAccountLinkBankAccountActivityBinding(@NonNull BTConstraintLayout rootView,
      @NonNull BTUnderlinedTextEntryControl accountNoTextEntry, @NonNull ImageView checkImageView,
      @NonNull BTButton doneBTButton, @NonNull BTNavigationHeader headerView,
      @NonNull TextView messageTextView,
      @NonNull BTUnderlinedTextEntryControl routingNoTextEntry) {
    this.rootView = rootView;
    this.accountNoTextEntry = accountNoTextEntry;
    this.checkImageView = checkImageView;
    this.doneBTButton = doneBTButton;
    this.headerView = headerView;
    this.messageTextView = messageTextView;
    this.routingNoTextEntry = routingNoTextEntry;
  }

  @Override
  @NonNull
  public BTConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtAccountLinkBankAccountActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no parent layout parameters, and it is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtAccountLinkBankAccountActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so its layout parameters apply. Attachment is left to the next step
    // so that the inflater returns the screen root and not the parent.
    View root = inflater.inflate(R.layout.bt_account_link_bank_account_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtAccountLinkBankAccountActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by resource name.
    int id;
    missingId: {
      // Lookups run in field order, so when several children are missing only the first is
      // reported, with accountNoTextEntry checked before the others.
      id = R.id.accountNoTextEntry;
      BTUnderlinedTextEntryControl accountNoTextEntry = rootView.findViewById(id);
      if (accountNoTextEntry == null) {
        break missingId;
      }

      id = R.id.checkImageView;
      ImageView checkImageView = rootView.findViewById(id);
      if (checkImageView == null) {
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

      id = R.id.routingNoTextEntry;
      BTUnderlinedTextEntryControl routingNoTextEntry = rootView.findViewById(id);
      if (routingNoTextEntry == null) {
        break missingId;
      }

      // The cast assumes the layout root is a BTConstraintLayout. Any other root type throws
      // ClassCastException here even when every child was found.
      return new BtAccountLinkBankAccountActivityBinding((BTConstraintLayout) rootView,
          accountNoTextEntry, checkImageView, doneBTButton, headerView, messageTextView,
          routingNoTextEntry);
    }
    // id is the last value assigned before the break, so the message names exactly the view whose
    // lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
