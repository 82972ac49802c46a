/*
 * Holds typed references to the views of the catalog categories screen layout, so callers can
 * reach them without repeated lookups. Either inflate overload loads the layout and passes the
 * root to bind. bind resolves every required id in a fixed order and throws a NullPointerException
 * naming the first id it cannot find. The logo and bottom tab includes are wrapped in their own
 * binding classes, and their child views are reached through logoView and tabLayout. Every field
 * is final and set once in the private constructor, so a binding keeps the views it found at bind
 * time.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;
import com.zenretix.zenretix.btcomponents.BTConstraintLayout;
import com.zenretix.zenretix.btcomponents.BTSearchTextEntryControl;
import com.zenretix.zenretix.lib.BTSwipeToRefreshLayout;
import com.google.android.material.appbar.AppBarLayout;

public final class BtMainCatalogCategoriesActivityBinding implements ViewBinding {
  /**
   * Same object as parentView, and the root must be a BTConstraintLayout because bind casts it to
   * that type.
   */
  @NonNull
  private final BTConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ImageView bannerImageView;

  @NonNull
  public final LinearLayout bannerParentView;

  @NonNull
  public final RecyclerView catalogRecyclerView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final LinearLayout emptyFavoritesView;

  @NonNull
  public final ConstraintLayout emptyFavoritesViewContainer;

  @NonNull
  public final RelativeLayout headerView;

  @NonNull
  public final ImageView leftImageButton;

  /**
   * A nested binding for an included layout rather than a plain view, so the include's child views
   * are reached through this object's fields.
   */
  @NonNull
  public final BtComponentNavigationLogoBinding logoView;

  @NonNull
  public final LinearLayout noSearchResultContainer;

  @NonNull
  public final TextView noSearchResultTextView;

  @NonNull
  public final BTConstraintLayout parentView;

  @NonNull
  public final BTSearchTextEntryControl searchTextEntry;

  @NonNull
  public final ConstraintLayout spinnerViewContainer;

  @NonNull
  public final BTSwipeToRefreshLayout swipeLayout;

  /**
   * Also a nested binding, built from the view found under the tabLayout id.
   */
  @NonNull
  public final BtMainViewActivityBottomTabBinding tabLayout;

  @NonNull
  public final TextView titleTextView;

  /**
   * Private, so instances come only from bind, which checks every argument for null before calling
   * this.
   */
  private BtMainCatalogCategoriesActivityBinding(@NonNull BTConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull ImageView bannerImageView,
      @NonNull LinearLayout bannerParentView, @NonNull RecyclerView catalogRecyclerView,
      @NonNull ConstraintLayout contentLayout, @NonNull LinearLayout emptyFavoritesView,
      @NonNull ConstraintLayout emptyFavoritesViewContainer, @NonNull RelativeLayout headerView,
      @NonNull ImageView leftImageButton, @NonNull BtComponentNavigationLogoBinding logoView,
      @NonNull LinearLayout noSearchResultContainer, @NonNull TextView noSearchResultTextView,
      @NonNull BTConstraintLayout parentView, @NonNull BTSearchTextEntryControl searchTextEntry,
      @NonNull ConstraintLayout spinnerViewContainer, @NonNull BTSwipeToRefreshLayout swipeLayout,
      @NonNull BtMainViewActivityBottomTabBinding tabLayout, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.bannerImageView = bannerImageView;
    this.bannerParentView = bannerParentView;
    this.catalogRecyclerView = catalogRecyclerView;
    this.contentLayout = contentLayout;
    this.emptyFavoritesView = emptyFavoritesView;
    this.emptyFavoritesViewContainer = emptyFavoritesViewContainer;
    this.headerView = headerView;
    this.leftImageButton = leftImageButton;
    this.logoView = logoView;
    this.noSearchResultContainer = noSearchResultContainer;
    this.noSearchResultTextView = noSearchResultTextView;
    this.parentView = parentView;
    this.searchTextEntry = searchTextEntry;
    this.spinnerViewContainer = spinnerViewContainer;
    this.swipeLayout = swipeLayout;
    this.tabLayout = tabLayout;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public BTConstraintLayout getRoot() {
    // Returns the view that bind was given, which is also exposed as parentView.
    return rootView;
  }

  @NonNull
  public static BtMainCatalogCategoriesActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container until something
    // adds it to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtMainCatalogCategoriesActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params that suit the parent's type
    // without attaching the view, so attaching is left to the next step.
    View root = inflater.inflate(R.layout.bt_main_catalog_categories_activity, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null.
      parent.addView(root);
    }
    // bind searches from root downward, so it gives the same result whether or not root was just
    // attached.
    return bind(root);
  }

  @NonNull
  public static BtMainCatalogCategoriesActivityBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block and reports its id.
    int id;
    missingId: {
      // id is set before each lookup so that on a break it still holds the missing view's id; only
      // the first missing id in this order is reported, so if both bannerImageView and
      // titleTextView are absent, the message names bannerImageView.
      id = R.id.appBarLayout;
      // The generic result of findViewById is cast to AppBarLayout here, so a view of another type
      // under this id throws ClassCastException instead of breaking out.
      AppBarLayout appBarLayout = rootView.findViewById(id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.bannerImageView;
      ImageView bannerImageView = rootView.findViewById(id);
      if (bannerImageView == null) {
        break missingId;
      }

      id = R.id.bannerParentView;
      LinearLayout bannerParentView = rootView.findViewById(id);
      if (bannerParentView == null) {
        break missingId;
      }

      id = R.id.catalogRecyclerView;
      RecyclerView catalogRecyclerView = rootView.findViewById(id);
      if (catalogRecyclerView == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      ConstraintLayout contentLayout = rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.emptyFavoritesView;
      LinearLayout emptyFavoritesView = rootView.findViewById(id);
      if (emptyFavoritesView == null) {
        break missingId;
      }

      id = R.id.emptyFavoritesViewContainer;
      ConstraintLayout emptyFavoritesViewContainer = rootView.findViewById(id);
      if (emptyFavoritesViewContainer == null) {
        break missingId;
      }

      id = R.id.headerView;
      RelativeLayout headerView = rootView.findViewById(id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.leftImageButton;
      ImageView leftImageButton = rootView.findViewById(id);
      if (leftImageButton == null) {
        break missingId;
      }

      id = R.id.logoView;
      View logoView = rootView.findViewById(id);
      if (logoView == null) {
        break missingId;
      }
      // Runs only after the include root was found, and hands that root to the nested binding's
      // own bind.
      BtComponentNavigationLogoBinding binding_logoView = BtComponentNavigationLogoBinding.bind(logoView);

      id = R.id.noSearchResultContainer;
      LinearLayout noSearchResultContainer = rootView.findViewById(id);
      if (noSearchResultContainer == null) {
        break missingId;
      }

      id = R.id.noSearchResultTextView;
      TextView noSearchResultTextView = rootView.findViewById(id);
      if (noSearchResultTextView == null) {
        break missingId;
      }

      // The root itself becomes parentView without any lookup; a root that is not a
      // BTConstraintLayout throws ClassCastException here.
      BTConstraintLayout parentView = (BTConstraintLayout) rootView;

      id = R.id.searchTextEntry;
      BTSearchTextEntryControl searchTextEntry = rootView.findViewById(id);
      if (searchTextEntry == null) {
        break missingId;
      }

      id = R.id.spinnerViewContainer;
      ConstraintLayout spinnerViewContainer = rootView.findViewById(id);
      if (spinnerViewContainer == null) {
        break missingId;
      }

      id = R.id.swipeLayout;
      BTSwipeToRefreshLayout swipeLayout = rootView.findViewById(id);
      if (swipeLayout == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      View tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }
      // Same pattern as the logo: the bottom tab include is bound only once its root view exists.
      BtMainViewActivityBottomTabBinding binding_tabLayout = BtMainViewActivityBottomTabBinding.bind(tabLayout);

      id = R.id.titleTextView;
      TextView titleTextView = rootView.findViewById(id);
      if (titleTextView == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded, so no constructor argument is null.
      return new BtMainCatalogCategoriesActivityBinding((BTConstraintLayout) rootView,
          appBarLayout, bannerImageView, bannerParentView, catalogRecyclerView, contentLayout,
          emptyFavoritesView, emptyFavoritesViewContainer, headerView, leftImageButton,
          binding_logoView, noSearchResultContainer, noSearchResultTextView, parentView,
          searchTextEntry, spinnerViewContainer, swipeLayout, binding_tabLayout, titleTextView);
    }
    // getResourceName gives the qualified package:id/name form, which makes the message point at
    // the exact layout id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
