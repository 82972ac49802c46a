/*
 * Wraps the inflated balance-history screen layout in a holder whose final fields point to its
 * recycler view, navigation header, nested separator binding and update button. Callers either
 * inflate the layout through one of the two inflate methods or pass an existing view tree to bind.
 * Both paths end in bind, which looks up each child by ID once, so later code reads fields instead
 * of searching the tree. A missing child fails at once with a NullPointerException that names its
 * resource.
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
import com.zenretix.zenretix.btcomponents.BTButton;
import com.zenretix.zenretix.btcomponents.BTConstraintLayout;
import com.zenretix.zenretix.btcomponents.BTNavigationHeader;

public final class BtHardCardBalanceHistoryActivityBinding implements ViewBinding {
  @NonNull
  private final BTConstraintLayout rootView;

  @NonNull
  public final RecyclerView balanceHistoryRecyclerView;

  @NonNull
  public final BTNavigationHeader headerView;

  /**
   * Holds a nested binding rather than the raw view, so the separator's own children are reached
   * through it.
   */
  @NonNull
  public final BtSeparatorBinding separator;

  @NonNull
  public final BTButton updateButton;

  private BtHardCardBalanceHistoryActivityBinding(@NonNull BTConstraintLayout rootView,
      @NonNull RecyclerView balanceHistoryRecyclerView, @NonNull BTNavigationHeader headerView,
      @NonNull BtSeparatorBinding separator, @NonNull BTButton updateButton) {
    this.rootView = rootView;
    this.balanceHistoryRecyclerView = balanceHistoryRecyclerView;
    this.headerView = headerView;
    this.separator = separator;
    this.updateButton = updateButton;
  }

  @Override
  @NonNull
  public BTConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtHardCardBalanceHistoryActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtHardCardBalanceHistoryActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here the parent, when given, only supplies layout parameters for the root. Attaching happens
    // separately below, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.bt_hard_card_balance_history_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtHardCardBalanceHistoryActivityBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching. When a null check breaks out of this
    // block, id still names the first missing view and the message below reports it. Reaching the
    // return means all four were found.
    missingId: {
      id = R.id.balanceHistoryRecyclerView;
      RecyclerView balanceHistoryRecyclerView = rootView.findViewById(id);
      if (balanceHistoryRecyclerView == null) {
        break missingId;
      }

      id = R.id.headerView;
      BTNavigationHeader headerView = rootView.findViewById(id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = rootView.findViewById(id);
      if (separator == null) {
        break missingId;
      }
      // The separator view is bound with its own binding class, which runs its own lookups and may
      // throw for its own children.
      BtSeparatorBinding binding_separator = BtSeparatorBinding.bind(separator);

      id = R.id.updateButton;
      BTButton updateButton = rootView.findViewById(id);
      if (updateButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a BTConstraintLayout.
      return new BtHardCardBalanceHistoryActivityBinding((BTConstraintLayout) rootView,
          balanceHistoryRecyclerView, headerView, binding_separator, updateButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
