/*
 * Binds the views of the bt_main_catalog_view layout to typed final fields, so callers reach them
 * without doing their own lookups. Either inflate overload inflates that layout and hands the root
 * to bind. bind looks up every required child by id, casts the root, and builds the binding
 * through the private constructor only if every lookup succeeds. The first child that cannot be
 * found stops the lookups and becomes a NullPointerException naming its resource id, so a returned
 * binding never holds a null view. The root is stored twice: as the private rootView returned by
 * getRoot, and as the public parentView.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;
import com.zenretix.zenretix.btcomponents.BTCategoriesTab;
import com.zenretix.zenretix.btcomponents.BTFragmentConstraintLayout;
import com.zenretix.zenretix.btcomponents.BTSearchTextEntryControl;
import com.google.android.material.appbar.AppBarLayout;
import com.rbrooks.indefinitepagerindicator.IndefinitePagerIndicator;

/**
 * Holds one reference per required view; because the constructor is private, an instance exists
 * only once bind has found every one of them.
 */
public final class BtMainCatalogViewBinding implements ViewBinding {
  /**
   * Same object as parentView; kept private so that getRoot is the interface-level way to reach
   * it.
   */
  @NonNull
  private final BTFragmentConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final LinearLayout bannerParentView;

  @NonNull
  public final RecyclerView bannerRecyclerView;

  @NonNull
  public final RecyclerView catalogRecyclerView;

  @NonNull
  public final LinearLayout categoriesLayout;

  @NonNull
  public final BTCategoriesTab categoriesTab;

  @NonNull
  public final NestedScrollView contentLayout;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final RecyclerView featuredCategoriesRecyclerView;

  @NonNull
  public final LinearLayout noSearchResultContainer;

  @NonNull
  public final TextView noSearchResultTextView;

  @NonNull
  public final IndefinitePagerIndicator pageIndicator;

  /**
   * The root view itself rather than a looked-up child, cast in bind, so it is the same instance
   * that getRoot returns.
   */
  @NonNull
  public final BTFragmentConstraintLayout parentView;

  @NonNull
  public final BTSearchTextEntryControl searchTextEntry;

  @NonNull
  public final ConstraintLayout spinnerViewContainer;

  /**
   * Stores the views exactly as bind passes them and does no checks of its own, relying on bind to
   * have rejected nulls first.
   */
  private BtMainCatalogViewBinding(@NonNull BTFragmentConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull LinearLayout bannerParentView,
      @NonNull RecyclerView bannerRecyclerView, @NonNull RecyclerView catalogRecyclerView,
      @NonNull LinearLayout categoriesLayout, @NonNull BTCategoriesTab categoriesTab,
      @NonNull NestedScrollView contentLayout, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull RecyclerView featuredCategoriesRecyclerView,
      @NonNull LinearLayout noSearchResultContainer, @NonNull TextView noSearchResultTextView,
      @NonNull IndefinitePagerIndicator pageIndicator, @NonNull BTFragmentConstraintLayout parentView,
      @NonNull BTSearchTextEntryControl searchTextEntry,
      @NonNull ConstraintLayout spinnerViewContainer) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.bannerParentView = bannerParentView;
    this.bannerRecyclerView = bannerRecyclerView;
    this.catalogRecyclerView = catalogRecyclerView;
    this.categoriesLayout = categoriesLayout;
    this.categoriesTab = categoriesTab;
    this.contentLayout = contentLayout;
    this.coordinatorLayout = coordinatorLayout;
    this.featuredCategoriesRecyclerView = featuredCategoriesRecyclerView;
    this.noSearchResultContainer = noSearchResultContainer;
    this.noSearchResultTextView = noSearchResultTextView;
    this.pageIndicator = pageIndicator;
    this.parentView = parentView;
    this.searchTextEntry = searchTextEntry;
    this.spinnerViewContainer = spinnerViewContainer;
  }

  @Override
  @NonNull
  public BTFragmentConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's XML layout params are not applied and the view stays
   * detached until the caller adds it.
   */
  @NonNull
  public static BtMainCatalogViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtMainCatalogViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means the inflater uses parent only for layout params and returns the layout's
    // own top view rather than the parent; attaching is done by hand below.
    View root = inflater.inflate(R.layout.bt_main_catalog_view, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is then called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on a root produced by any means, not only by inflate; the root must itself be a
   * BTFragmentConstraintLayout, or the cast further down throws ClassCastException.
   */
  @NonNull
  public static BtMainCatalogViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Any break leaves this labeled block, skips the return and falls through to the throw below,
    // with id still holding the failed lookup. Lookups follow field order, so if
    // bannerRecyclerView and pageIndicator were both absent, the message would name
    // bannerRecyclerView.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = rootView.findViewById(id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.bannerParentView;
      LinearLayout bannerParentView = rootView.findViewById(id);
      if (bannerParentView == null) {
        break missingId;
      }

      id = R.id.bannerRecyclerView;
      RecyclerView bannerRecyclerView = rootView.findViewById(id);
      if (bannerRecyclerView == null) {
        break missingId;
      }

      id = R.id.catalogRecyclerView;
      RecyclerView catalogRecyclerView = rootView.findViewById(id);
      if (catalogRecyclerView == null) {
        break missingId;
      }

      id = R.id.categoriesLayout;
      LinearLayout categoriesLayout = rootView.findViewById(id);
      if (categoriesLayout == null) {
        break missingId;
      }

      id = R.id.categoriesTab;
      BTCategoriesTab categoriesTab = rootView.findViewById(id);
      if (categoriesTab == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      NestedScrollView contentLayout = rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.coordinatorLayout;
      CoordinatorLayout coordinatorLayout = rootView.findViewById(id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.featuredCategoriesRecyclerView;
      RecyclerView featuredCategoriesRecyclerView = rootView.findViewById(id);
      if (featuredCategoriesRecyclerView == null) {
        break missingId;
      }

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

      id = R.id.pageIndicator;
      IndefinitePagerIndicator pageIndicator = rootView.findViewById(id);
      if (pageIndicator == null) {
        break missingId;
      }

      // No id lookup here, because parentView is the root itself; this step cannot raise the
      // missing-view error, and it sits at its alphabetical slot between pageIndicator and
      // searchTextEntry.
      BTFragmentConstraintLayout parentView = (BTFragmentConstraintLayout) rootView;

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

      // Reached only when every lookup returned non-null, which is what lets the fields carry
      // @NonNull.
      return new BtMainCatalogViewBinding((BTFragmentConstraintLayout) rootView, appBarLayout,
          bannerParentView, bannerRecyclerView, catalogRecyclerView, categoriesLayout,
          categoriesTab, contentLayout, coordinatorLayout, featuredCategoriesRecyclerView,
          noSearchResultContainer, noSearchResultTextView, pageIndicator, parentView,
          searchTextEntry, spinnerViewContainer);
    }
    // Turns the numeric id into its full package:type/entry resource name so the message is
    // readable; this String local can share the label's name because labels live in their own
    // namespace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
