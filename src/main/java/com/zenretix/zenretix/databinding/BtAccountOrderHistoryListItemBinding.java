/*
 * Binds one row of the order-history list. inflate creates the row from its layout resource, and
 * bind resolves the amount, date, gift and status text views plus the status view from the row's
 * root. Lookups run one at a time and stop at the first id that is absent, which is then reported
 * in a NullPointerException. The root must be a ConstraintLayout, and getRoot and itemRootLayout
 * both return it.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;

public final class BtAccountOrderHistoryListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView amountTextView;

  @NonNull
  public final TextView dateTextView;

  @NonNull
  public final TextView giftTextView;

  @NonNull
  public final ConstraintLayout itemRootLayout;

  @NonNull
  public final TextView statusTextView;

  /**
   * Typed as a plain View, so any widget class carrying this id satisfies the lookup without a
   * cast failure.
   */
  @NonNull
  public final View statusView;

  private BtAccountOrderHistoryListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView amountTextView, @NonNull TextView dateTextView,
      @NonNull TextView giftTextView, @NonNull ConstraintLayout itemRootLayout,
      @NonNull TextView statusTextView, @NonNull View statusView) {
    this.rootView = rootView;
    this.amountTextView = amountTextView;
    this.dateTextView = dateTextView;
    this.giftTextView = giftTextView;
    this.itemRootLayout = itemRootLayout;
    this.statusTextView = statusTextView;
    this.statusView = statusView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtAccountOrderHistoryListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtAccountOrderHistoryListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only shapes the row's layout params here; the row is added to it below
    // only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.bt_account_order_history_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtAccountOrderHistoryListItemBinding bind(@NonNull View rootView) {
    int id;
    // A null result jumps to the throw with id still holding the id last searched, so only the
    // first missing view in lookup order is reported. For example, with amountTextView and
    // dateTextView present but giftTextView absent, the message names giftTextView, and
    // statusTextView is never looked up.
    missingId: {
      id = R.id.amountTextView;
      TextView amountTextView = rootView.findViewById(id);
      if (amountTextView == null) {
        break missingId;
      }

      id = R.id.dateTextView;
      TextView dateTextView = rootView.findViewById(id);
      if (dateTextView == null) {
        break missingId;
      }

      id = R.id.giftTextView;
      TextView giftTextView = rootView.findViewById(id);
      if (giftTextView == null) {
        break missingId;
      }

      // No lookup for this field: the root itself is cast. If the layout root is not a
      // ConstraintLayout, this throws ClassCastException rather than the missing-view error.
      ConstraintLayout itemRootLayout = (ConstraintLayout) rootView;

      id = R.id.statusTextView;
      TextView statusTextView = rootView.findViewById(id);
      if (statusTextView == null) {
        break missingId;
      }

      id = R.id.statusView;
      View statusView = rootView.findViewById(id);
      if (statusView == null) {
        break missingId;
      }

      return new BtAccountOrderHistoryListItemBinding((ConstraintLayout) rootView, amountTextView,
          dateTextView, giftTextView, itemRootLayout, statusTextView, statusView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
