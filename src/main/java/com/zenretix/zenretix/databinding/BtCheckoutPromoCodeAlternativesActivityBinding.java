/*
 * Exposes the promo code alternatives screen as typed final fields: the catalog list, the
 * navigation header, the search entry and the root. inflate creates the tree from the layout and
 * hands it to bind. bind looks up the three children in a fixed order and builds the binding only
 * when all of them are present. Callers then configure the list and search box through these
 * fields.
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
import com.zenretix.zenretix.btcomponents.BTSearchTextEntryControl;

public final class BtCheckoutPromoCodeAlternativesActivityBinding implements ViewBinding {
  @NonNull
  private final BTConstraintLayout rootView;

  @NonNull
  public final RecyclerView catalogRecyclerView;

  @NonNull
  public final BTNavigationHeader headerView;

  /**
   * Same object as rootView, since bind uses the root cast to BTConstraintLayout for both.
   */
  @NonNull
  public final BTConstraintLayout rootLayout;

  @NonNull
  public final BTSearchTextEntryControl searchTextEntry;

  private BtCheckoutPromoCodeAlternativesActivityBinding(@NonNull BTConstraintLayout rootView,
      @NonNull RecyclerView catalogRecyclerView, @NonNull BTNavigationHeader headerView,
      @NonNull BTConstraintLayout rootLayout, @NonNull BTSearchTextEntryControl searchTextEntry) {
    this.rootView = rootView;
    this.catalogRecyclerView = catalogRecyclerView;
    this.headerView = headerView;
    this.rootLayout = rootLayout;
    this.searchTextEntry = searchTextEntry;
  }

  @Override
  @NonNull
  public BTConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtCheckoutPromoCodeAlternativesActivityBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtCheckoutPromoCodeAlternativesActivityBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, inflate returns the inflated root and uses parent only for layout params;
    // attaching is left to the addView call, which needs a non-null parent.
    View root = inflater.inflate(R.layout.bt_checkout_promo_code_alternatives_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtCheckoutPromoCodeAlternativesActivityBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its ID in id.
    int id;
    // Lookups run in field order (catalogRecyclerView, headerView, searchTextEntry), and only the
    // first absent view is reported. If both headerView and searchTextEntry are missing, the
    // message names headerView alone.
    missingId: {
      id = R.id.catalogRecyclerView;
      RecyclerView catalogRecyclerView = rootView.findViewById(id);
      if (catalogRecyclerView == null) {
        break missingId;
      }

      id = R.id.headerView;
      BTNavigationHeader headerView = rootView.findViewById(id);
      if (headerView == null) {
        break missingId;
      }

      // This cast sits between lookups but does not change id. A wrong root type throws
      // ClassCastException even when searchTextEntry would also be missing.
      BTConstraintLayout rootLayout = (BTConstraintLayout) rootView;

      id = R.id.searchTextEntry;
      BTSearchTextEntryControl searchTextEntry = rootView.findViewById(id);
      if (searchTextEntry == null) {
        break missingId;
      }

      return new BtCheckoutPromoCodeAlternativesActivityBinding((BTConstraintLayout) rootView,
          catalogRecyclerView, headerView, rootLayout, searchTextEntry);
    }
    // Converts the id of the first missing view into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
