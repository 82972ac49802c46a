/*
 * Gives typed access to the views of the add-payment-method screen layout: six child views of
 * mixed types, among them a WebView and a BTSpinnerView, under a BTConstraintLayout root. inflate
 * turns the layout into views and hands the root to bind. bind looks up the six children by id in
 * a fixed order and throws a NullPointerException for the first one absent. On success the private
 * constructor stores them as final fields next to the root, which getRoot returns.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;
import com.zenretix.zenretix.btcomponents.BTConstraintLayout;
import com.zenretix.zenretix.btcomponents.BTNavigationHeader;
import com.zenretix.zenretix.btcomponents.BTSpinnerView;

public final class BtAccountAddPaymentMethodActivityBinding implements ViewBinding {
  @NonNull
  private final BTConstraintLayout rootView;

  @NonNull
  public final Button bankNotListedButton;

  @NonNull
  public final LinearLayout bankNotListedButtonView;

  @NonNull
  public final BTNavigationHeader headerView;

  @NonNull
  public final ConstraintLayout loadingView;

  @NonNull
  public final WebView plaidWebView;

  @NonNull
  public final BTSpinnerView spinnerView;

  private BtAccountAddPaymentMethodActivityBinding(@NonNull BTConstraintLayout rootView,
      @NonNull Button bankNotListedButton, @NonNull LinearLayout bankNotListedButtonView,
      @NonNull BTNavigationHeader headerView, @NonNull ConstraintLayout loadingView,
      @NonNull WebView plaidWebView, @NonNull BTSpinnerView spinnerView) {
    this.rootView = rootView;
    this.bankNotListedButton = bankNotListedButton;
    this.bankNotListedButtonView = bankNotListedButtonView;
    this.headerView = headerView;
    this.loadingView = loadingView;
    this.plaidWebView = plaidWebView;
    this.spinnerView = spinnerView;
  }

  @Override
  @NonNull
  public BTConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtAccountAddPaymentMethodActivityBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Shorthand that inflates with no parent and no attaching, leaving the caller to place
    // getRoot() in the view tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtAccountAddPaymentMethodActivityBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; the inflater never attaches, so attaching is a
    // separate addView that needs a non-null parent.
    View root = inflater.inflate(R.layout.bt_account_add_payment_method_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtAccountAddPaymentMethodActivityBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // For example, if bankNotListedButtonView is absent, the first lookup succeeds, id becomes
    // R.id.bankNotListedButtonView and its null check breaks out. The later lookups never run, so
    // the error names that view even if others are also missing.
    missingId: {
      id = R.id.bankNotListedButton;
      Button bankNotListedButton = rootView.findViewById(id);
      if (bankNotListedButton == null) {
        break missingId;
      }

      id = R.id.bankNotListedButtonView;
      LinearLayout bankNotListedButtonView = rootView.findViewById(id);
      if (bankNotListedButtonView == null) {
        break missingId;
      }

      id = R.id.headerView;
      BTNavigationHeader headerView = rootView.findViewById(id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.loadingView;
      ConstraintLayout loadingView = rootView.findViewById(id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.plaidWebView;
      WebView plaidWebView = rootView.findViewById(id);
      if (plaidWebView == null) {
        break missingId;
      }

      id = R.id.spinnerView;
      BTSpinnerView spinnerView = rootView.findViewById(id);
      if (spinnerView == null) {
        break missingId;
      }

      // Reached only after all six lookups returned non-null; the root is cast, so a root that is
      // not a BTConstraintLayout throws ClassCastException here.
      return new BtAccountAddPaymentMethodActivityBinding((BTConstraintLayout) rootView,
          bankNotListedButton, bankNotListedButtonView, headerView, loadingView, plaidWebView,
          spinnerView);
    }
    // Turns the id held at the break into its full resource name for the message, so the failure
    // names the view rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
