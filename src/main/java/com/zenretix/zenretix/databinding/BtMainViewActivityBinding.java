/*
 * Maps the bt_main_view_activity layout, whose root must be a BTConstraintLayout, onto fields for
 * a header with name and points text, a BTViewPager, and two embedded layouts that each get their
 * own binding class. bind resolves each required child by ID in order and throws with the resource
 * name of the first missing one. The tab bar is passed to BtMainViewActivityBottomTabBinding.bind,
 * so that class's checks also run whenever this one binds.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;
import com.zenretix.zenretix.btcomponents.BTConstraintLayout;
import com.zenretix.zenretix.lib.BTViewPager;

public final class BtMainViewActivityBinding implements ViewBinding {
  @NonNull
  private final BTConstraintLayout rootView;

  @NonNull
  public final LinearLayout headerView;

  @NonNull
  public final BtComponentNavigationLogoBinding logoView;

  @NonNull
  public final TextView nameTextView;

  @NonNull
  public final TextView pointsTextView;

  /**
   * Same object as the private rootView, set by the cast in bind.
   */
  @NonNull
  public final BTConstraintLayout rootLayout;

  /**
   * Built by BtMainViewActivityBottomTabBinding.bind, which casts the view it receives to
   * LinearLayout. The view with ID tabLayout must therefore be a LinearLayout containing every tab
   * ID.
   */
  @NonNull
  public final BtMainViewActivityBottomTabBinding tabLayout;

  @NonNull
  public final BTViewPager viewPager;

  private BtMainViewActivityBinding(@NonNull BTConstraintLayout rootView,
      @NonNull LinearLayout headerView, @NonNull BtComponentNavigationLogoBinding logoView,
      @NonNull TextView nameTextView, @NonNull TextView pointsTextView,
      @NonNull BTConstraintLayout rootLayout, @NonNull BtMainViewActivityBottomTabBinding tabLayout,
      @NonNull BTViewPager viewPager) {
    this.rootView = rootView;
    this.headerView = headerView;
    this.logoView = logoView;
    this.nameTextView = nameTextView;
    this.pointsTextView = pointsTextView;
    this.rootLayout = rootLayout;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public BTConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtMainViewActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root stays detached and gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtMainViewActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here. Attaching happens in the addView call below.
    View root = inflater.inflate(R.layout.bt_main_view_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtMainViewActivityBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step records its ID in id before searching, so a break leaves id naming the first
    // missing view.
    missingId: {
      id = R.id.headerView;
      LinearLayout headerView = rootView.findViewById(id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.logoView;
      // Found as a plain View, because only the nested BtComponentNavigationLogoBinding is stored.
      View logoView = rootView.findViewById(id);
      if (logoView == null) {
        break missingId;
      }
      BtComponentNavigationLogoBinding binding_logoView = BtComponentNavigationLogoBinding.bind(logoView);

      id = R.id.nameTextView;
      TextView nameTextView = rootView.findViewById(id);
      if (nameTextView == null) {
        break missingId;
      }

      id = R.id.pointsTextView;
      TextView pointsTextView = rootView.findViewById(id);
      if (pointsTextView == null) {
        break missingId;
      }

      // This is a cast, not a lookup, so it cannot reach the missing-ID path. A root of another
      // type throws ClassCastException here.
      BTConstraintLayout rootLayout = (BTConstraintLayout) rootView;

      id = R.id.tabLayout;
      View tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }
      // If a child of the tab bar is missing, the nested bind throws with that child's name, for
      // example navShopLabel. It does not throw with tabLayout's name, even though id still holds
      // R.id.tabLayout, because the exception leaves from inside the nested call.
      BtMainViewActivityBottomTabBinding binding_tabLayout = BtMainViewActivityBottomTabBinding.bind(tabLayout);

      id = R.id.viewPager;
      BTViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      return new BtMainViewActivityBinding((BTConstraintLayout) rootView, headerView,
          binding_logoView, nameTextView, pointsTextView, rootLayout, binding_tabLayout, viewPager);
    }
    // Reached only through a break. The numeric ID is turned into a package:id/name string for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
