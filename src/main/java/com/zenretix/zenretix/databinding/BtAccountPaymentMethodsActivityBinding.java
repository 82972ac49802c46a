/*
 * Binds the payment-methods activity screen, which needs only a navigation header and an accounts
 * RecyclerView besides its root. inflate turns the layout resource into a view tree and hands it
 * to bind. bind looks both children up by id and throws a NullPointerException naming the first
 * one that is absent. The root must be a BTConstraintLayout and serves as both rootView and
 * rootLayout.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;
import com.zenretix.zenretix.btcomponents.BTConstraintLayout;
import com.zenretix.zenretix.btcomponents.BTNavigationHeader;

public final class BtAccountPaymentMethodsActivityBinding implements ViewBinding {
  @NonNull
  private final BTConstraintLayout rootView;

  @NonNull
  public final RecyclerView accountsRecyclerView;

  @NonNull
  public final BTNavigationHeader headerView;

  @NonNull
  public final BTConstraintLayout rootLayout;

  private BtAccountPaymentMethodsActivityBinding(@NonNull BTConstraintLayout rootView,
      @NonNull RecyclerView accountsRecyclerView, @NonNull BTNavigationHeader headerView,
      @NonNull BTConstraintLayout rootLayout) {
    this.rootView = rootView;
    this.accountsRecyclerView = accountsRecyclerView;
    this.headerView = headerView;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public BTConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtAccountPaymentMethodsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtAccountPaymentMethodsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; the parent, when given, only supplies layout params, and
    // attaching happens in the next step when requested.
    View root = inflater.inflate(R.layout.bt_account_payment_methods_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtAccountPaymentMethodsActivityBinding bind(@NonNull View rootView) {
    int id;
    // A miss on accountsRecyclerView breaks out before headerView is looked up, so at most one
    // missing id is reported per call.
    missingId: {
      id = R.id.accountsRecyclerView;
      RecyclerView accountsRecyclerView = rootView.findViewById(id);
      if (accountsRecyclerView == null) {
        break missingId;
      }

      id = R.id.headerView;
      BTNavigationHeader headerView = rootView.findViewById(id);
      if (headerView == null) {
        break missingId;
      }

      // Cast rather than looked up, so a root of another type throws ClassCastException instead of
      // the missing-view error.
      BTConstraintLayout rootLayout = (BTConstraintLayout) rootView;

      return new BtAccountPaymentMethodsActivityBinding((BTConstraintLayout) rootView,
          accountsRecyclerView, headerView, rootLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
