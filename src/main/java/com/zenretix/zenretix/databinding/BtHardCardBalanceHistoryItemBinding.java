/*
 * Holds direct references to the two text views of one balance-history row, found once by ID under
 * a ConstraintLayout root. Both inflate overloads end in bind, which throws a NullPointerException
 * naming the first child ID it cannot find.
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

public final class BtHardCardBalanceHistoryItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView balanceTextView;

  @NonNull
  public final TextView dateTextView;

  private BtHardCardBalanceHistoryItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView balanceTextView, @NonNull TextView dateTextView) {
    this.rootView = rootView;
    this.balanceTextView = balanceTextView;
    this.dateTextView = dateTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtHardCardBalanceHistoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtHardCardBalanceHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so parent only shapes the layout parameters. A true
    // attachToParent adds the row to parent afterward and so needs parent to be non-null.
    View root = inflater.inflate(R.layout.bt_hard_card_balance_history_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtHardCardBalanceHistoryItemBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is left as soon as a lookup returns null, and id then still holds that
    // lookup's ID. Lookups run balance first, then date, so if both are missing only the balance
    // ID is reported.
    missingId: {
      id = R.id.balanceTextView;
      TextView balanceTextView = rootView.findViewById(id);
      if (balanceTextView == null) {
        break missingId;
      }

      id = R.id.dateTextView;
      TextView dateTextView = rootView.findViewById(id);
      if (dateTextView == null) {
        break missingId;
      }

      return new BtHardCardBalanceHistoryItemBinding((ConstraintLayout) rootView, balanceTextView,
          dateTextView);
    }
    // getResourceName turns the numeric ID into its package:type/name form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
