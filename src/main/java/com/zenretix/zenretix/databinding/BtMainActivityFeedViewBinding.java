/*
 * Binds the feed container layout: a BTFragmentConstraintLayout root, a TabLayout and a
 * BTViewPager. bind exposes the root twice, once through getRoot and once as rootLayout. It then
 * resolves the tabs and pager by ID and throws a NullPointerException naming the first one
 * missing.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;
import com.zenretix.zenretix.btcomponents.BTFragmentConstraintLayout;
import com.zenretix.zenretix.lib.BTViewPager;
import com.google.android.material.tabs.TabLayout;

public final class BtMainActivityFeedViewBinding implements ViewBinding {
  @NonNull
  private final BTFragmentConstraintLayout rootView;

  /**
   * Same object as rootView, which getRoot also returns.
   */
  @NonNull
  public final BTFragmentConstraintLayout rootLayout;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final BTViewPager viewPager;

  private BtMainActivityFeedViewBinding(@NonNull BTFragmentConstraintLayout rootView,
      @NonNull BTFragmentConstraintLayout rootLayout, @NonNull TabLayout tabs,
      @NonNull BTViewPager viewPager) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.tabs = tabs;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public BTFragmentConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtMainActivityFeedViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtMainActivityFeedViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bt_main_activity_feed_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtMainActivityFeedViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root itself is the rootLayout view, so it is cast instead of looked up. If the layout
      // root has another type, this cast throws ClassCastException rather than the
      // NullPointerException below.
      BTFragmentConstraintLayout rootLayout = (BTFragmentConstraintLayout) rootView;

      id = R.id.tabs;
      TabLayout tabs = rootView.findViewById(id);
      if (tabs == null) {
        break missingId;
      }

      // The pager is looked up after the tabs, so when both are missing only the tabs ID is
      // reported.
      id = R.id.viewPager;
      BTViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      return new BtMainActivityFeedViewBinding((BTFragmentConstraintLayout) rootView, rootLayout,
          tabs, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
