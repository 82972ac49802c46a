/*
 * Binds the activity feed page: a list inside a swipe-to-refresh container, plus an empty-state
 * group with an image, a label and a catalog button. Inflate and bind share one path. In it, bind
 * resolves six children by ID, stops at the first missing one and throws a NullPointerException
 * naming it. The list and the empty-state views are all held at once, so callers reach either
 * without searching the tree again.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;
import com.zenretix.zenretix.btcomponents.BTButton;
import com.zenretix.zenretix.lib.BTSwipeToRefreshLayout;

public final class BtMainActivityFeedPageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView activityFeedRecyclerView;

  @NonNull
  public final BTButton catalogButton;

  @NonNull
  public final ImageView emptyImageView;

  @NonNull
  public final TextView emptyLabel;

  /**
   * This is the container of the empty-state views. emptyImageView, emptyLabel and catalogButton
   * are looked up from the root, not from this container, so bind does not check that they sit
   * inside it.
   */
  @NonNull
  public final ConstraintLayout emptyView;

  @NonNull
  public final BTSwipeToRefreshLayout swipeRefreshLayout;

  private BtMainActivityFeedPageBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView activityFeedRecyclerView, @NonNull BTButton catalogButton,
      @NonNull ImageView emptyImageView, @NonNull TextView emptyLabel,
      @NonNull ConstraintLayout emptyView, @NonNull BTSwipeToRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.activityFeedRecyclerView = activityFeedRecyclerView;
    this.catalogButton = catalogButton;
    this.emptyImageView = emptyImageView;
    this.emptyLabel = emptyLabel;
    this.emptyView = emptyView;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtMainActivityFeedPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtMainActivityFeedPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bt_main_activity_feed_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtMainActivityFeedPageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This resource ID is written in snake_case while the field is camelCase. The resource name
      // in the layout, not the field name, must match.
      id = R.id.activity_feed_recycler_view;
      RecyclerView activityFeedRecyclerView = rootView.findViewById(id);
      if (activityFeedRecyclerView == null) {
        break missingId;
      }

      id = R.id.catalogButton;
      BTButton catalogButton = rootView.findViewById(id);
      if (catalogButton == null) {
        break missingId;
      }

      id = R.id.emptyImageView;
      ImageView emptyImageView = rootView.findViewById(id);
      if (emptyImageView == null) {
        break missingId;
      }

      id = R.id.emptyLabel;
      TextView emptyLabel = rootView.findViewById(id);
      if (emptyLabel == null) {
        break missingId;
      }

      id = R.id.emptyView;
      ConstraintLayout emptyView = rootView.findViewById(id);
      if (emptyView == null) {
        break missingId;
      }

      // Looked up last, so a missing refresh layout is reported only if the five earlier views
      // exist.
      id = R.id.swipeRefreshLayout;
      BTSwipeToRefreshLayout swipeRefreshLayout = rootView.findViewById(id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed. The cast requires the layout's root to be a
      // ConstraintLayout.
      return new BtMainActivityFeedPageBinding((ConstraintLayout) rootView, activityFeedRecyclerView,
          catalogButton, emptyImageView, emptyLabel, emptyView, swipeRefreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
