/*
 * Gives typed access to the views of the push notification settings screen: a navigation header, a
 * RecyclerView, and the root, which is stored twice as rootView and rootLayout. inflate builds the
 * tree and passes it to bind, or a caller calls bind directly. bind checks the header and then the
 * list, and throws a NullPointerException naming the first id it cannot find.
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

public final class BtAccountPushNotificationsActivityBinding implements ViewBinding {
  @NonNull
  private final BTConstraintLayout rootView;

  @NonNull
  public final BTNavigationHeader headerView;

  /**
   * Only the view is bound here; this class attaches no adapter or layout manager, so whatever
   * fills the list must set them.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final BTConstraintLayout rootLayout;

  private BtAccountPushNotificationsActivityBinding(@NonNull BTConstraintLayout rootView,
      @NonNull BTNavigationHeader headerView, @NonNull RecyclerView recyclerView,
      @NonNull BTConstraintLayout rootLayout) {
    this.rootView = rootView;
    this.headerView = headerView;
    this.recyclerView = recyclerView;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public BTConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtAccountPushNotificationsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater uses parent only for layout parameters and never attaches the view; attaching
   * happens in the addView below, which needs a non-null parent whenever attachToParent is true.
   */
  @NonNull
  public static BtAccountPushNotificationsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bt_account_push_notifications_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtAccountPushNotificationsActivityBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.headerView;
      BTNavigationHeader headerView = rootView.findViewById(id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // This cast runs only after both lookups succeed, and it throws ClassCastException if the
      // root is not a BTConstraintLayout.
      BTConstraintLayout rootLayout = (BTConstraintLayout) rootView;

      return new BtAccountPushNotificationsActivityBinding((BTConstraintLayout) rootView, headerView,
          recyclerView, rootLayout);
    }
    // Only the first missing id in check order is named, e.g. "com.zenretix.zenretix:id/recyclerView".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
