/*
 * Binds the payment-method detail layout: a root plus nine required children, namely a bank image,
 * two bank text lines, a billing-address title and two address lines, a navigation header, and
 * delete and relink buttons. Both inflate overloads funnel into bind. bind resolves each child by
 * id from the given root and hands them to the private constructor, which stores them in final
 * fields. If any child is absent, bind throws instead of returning a partly filled binding, and
 * its message names the first absent id in lookup order.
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

public final class BtAccountViewPaymentMethodActivityBinding implements ViewBinding {
  /**
   * getRoot returns this field typed as BTConstraintLayout, so callers can use it as that class
   * without casting.
   */
  @NonNull
  private final BTConstraintLayout rootView;

  @NonNull
  public final ImageView bankImageView;

  @NonNull
  public final TextView bankTextView1;

  @NonNull
  public final TextView bankTextView2;

  @NonNull
  public final TextView billingAddressTextView1;

  @NonNull
  public final TextView billingAddressTextView2;

  @NonNull
  public final TextView billingAddressTitleTextView;

  @NonNull
  public final BTButton deleteButton;

  @NonNull
  public final BTNavigationHeader headerView;

  @NonNull
  public final BTButton relinkButton;

  /**
   * Private, so bind is the only way to get an instance. It stores the references without checking
   * them, relying on bind having already rejected nulls.
   */
  private BtAccountViewPaymentMethodActivityBinding(@NonNull BTConstraintLayout rootView,
      @NonNull ImageView bankImageView, @NonNull TextView bankTextView1,
      @NonNull TextView bankTextView2, @NonNull TextView billingAddressTextView1,
      @NonNull TextView billingAddressTextView2, @NonNull TextView billingAddressTitleTextView,
      @NonNull BTButton deleteButton, @NonNull BTNavigationHeader headerView,
      @NonNull BTButton relinkButton) {
    this.rootView = rootView;
    this.bankImageView = bankImageView;
    this.bankTextView1 = bankTextView1;
    this.bankTextView2 = bankTextView2;
    this.billingAddressTextView1 = billingAddressTextView1;
    this.billingAddressTextView2 = billingAddressTextView2;
    this.billingAddressTitleTextView = billingAddressTitleTextView;
    this.deleteButton = deleteButton;
    this.headerView = headerView;
    this.relinkButton = relinkButton;
  }

  @Override
  @NonNull
  public BTConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtAccountViewPaymentMethodActivityBinding inflate(
      @NonNull LayoutInflater inflater) {
    // A convenience overload that is the same as passing a null parent and false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtAccountViewPaymentMethodActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. The root is attached by addView below rather than by
    // the inflater, so inflate's return value stays the layout root. A true attachToParent with a
    // null parent throws at addView.
    View root = inflater.inflate(R.layout.bt_account_view_payment_method_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtAccountViewPaymentMethodActivityBinding bind(@NonNull View rootView) {
    // Each lookup writes its id here first, so a break leaves the failing id behind for the error
    // message.
    int id;
    missingId: {
      // Lookups run in the order shown, which decides what is reported when several views are
      // missing. If both deleteButton and relinkButton are absent, the break happens at
      // deleteButton, so only that id is named.
      id = R.id.bankImageView;
      ImageView bankImageView = rootView.findViewById(id);
      if (bankImageView == null) {
        break missingId;
      }

      id = R.id.bankTextView1;
      TextView bankTextView1 = rootView.findViewById(id);
      if (bankTextView1 == null) {
        break missingId;
      }

      id = R.id.bankTextView2;
      TextView bankTextView2 = rootView.findViewById(id);
      if (bankTextView2 == null) {
        break missingId;
      }

      id = R.id.billingAddressTextView1;
      TextView billingAddressTextView1 = rootView.findViewById(id);
      if (billingAddressTextView1 == null) {
        break missingId;
      }

      id = R.id.billingAddressTextView2;
      TextView billingAddressTextView2 = rootView.findViewById(id);
      if (billingAddressTextView2 == null) {
        break missingId;
      }

      id = R.id.billingAddressTitleTextView;
      TextView billingAddressTitleTextView = rootView.findViewById(id);
      if (billingAddressTitleTextView == null) {
        break missingId;
      }

      id = R.id.deleteButton;
      BTButton deleteButton = rootView.findViewById(id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.headerView;
      BTNavigationHeader headerView = rootView.findViewById(id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.relinkButton;
      BTButton relinkButton = rootView.findViewById(id);
      if (relinkButton == null) {
        break missingId;
      }

      // Runs only after all nine lookups succeed. The cast throws ClassCastException if the root
      // is not a BTConstraintLayout.
      return new BtAccountViewPaymentMethodActivityBinding((BTConstraintLayout) rootView,
          bankImageView, bankTextView1, bankTextView2, billingAddressTextView1,
          billingAddressTextView2, billingAddressTitleTextView, deleteButton, headerView,
          relinkButton);
    }
    // getResourceName turns the int id into its full package:type/entry name, so the message shows
    // which layout entry is missing instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
