/*
 * Holds direct references to the views of the order-history activity layout, so callers reach them
 * without repeated lookups. Either inflate overload turns the layout resource into a view tree and
 * hands its root to bind. bind finds each required child by id and builds the immutable holder, or
 * throws a NullPointerException naming the first child that is absent. The root must be a
 * BTConstraintLayout; getRoot and rootLayout both return that same object.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;
import com.zenretix.zenretix.btcomponents.BTConstraintLayout;
import com.zenretix.zenretix.btcomponents.BTNavigationHeader;
import com.zenretix.zenretix.lib.BTSwipeToRefreshLayout;

public final class BtAccountOrderHistoryActivityBinding implements ViewBinding {
  @NonNull
  private final BTConstraintLayout rootView;

  @NonNull
  public final BTNavigationHeader headerView;

  @NonNull
  public final TextView noOrderMessageTextView;

  @NonNull
  public final RecyclerView orderHistoryRecyclerView;

  /**
   * Same object as rootView, taken by casting the root rather than by an id lookup, so bind does
   * no null check for it.
   */
  @NonNull
  public final BTConstraintLayout rootLayout;

  @NonNull
  public final BTSwipeToRefreshLayout swipeLayout;

  private BtAccountOrderHistoryActivityBinding(@NonNull BTConstraintLayout rootView,
      @NonNull BTNavigationHeader headerView, @NonNull TextView noOrderMessageTextView,
      @NonNull RecyclerView orderHistoryRecyclerView, @NonNull BTConstraintLayout rootLayout,
      @NonNull BTSwipeToRefreshLayout swipeLayout) {
    this.rootView = rootView;
    this.headerView = headerView;
    this.noOrderMessageTextView = noOrderMessageTextView;
    this.orderHistoryRecyclerView = orderHistoryRecyclerView;
    this.rootLayout = rootLayout;
    this.swipeLayout = swipeLayout;
  }

  @Override
  @NonNull
  public BTConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtAccountOrderHistoryActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtAccountOrderHistoryActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params that suit the
    // parent, while attaching waits for the next step; a true attachToParent therefore needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.bt_account_order_history_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtAccountOrderHistoryActivityBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labeled block past the return, leaving id set to the id
    // just searched. If headerView is found but noOrderMessageTextView is not, the exception names
    // noOrderMessageTextView and the later lookups never run.
    missingId: {
      id = R.id.headerView;
      BTNavigationHeader headerView = rootView.findViewById(id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.noOrderMessageTextView;
      TextView noOrderMessageTextView = rootView.findViewById(id);
      if (noOrderMessageTextView == null) {
        break missingId;
      }

      id = R.id.orderHistoryRecyclerView;
      RecyclerView orderHistoryRecyclerView = rootView.findViewById(id);
      if (orderHistoryRecyclerView == null) {
        break missingId;
      }

      BTConstraintLayout rootLayout = (BTConstraintLayout) rootView;

      id = R.id.swipeLayout;
      BTSwipeToRefreshLayout swipeLayout = rootView.findViewById(id);
      if (swipeLayout == null) {
        break missingId;
      }

      return new BtAccountOrderHistoryActivityBinding((BTConstraintLayout) rootView, headerView,
          noOrderMessageTextView, orderHistoryRecyclerView, rootLayout, swipeLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
