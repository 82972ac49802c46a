/*
 * Gives typed access to the archived-cards-by-brand screen layout under a BTConstraintLayout root
 * that is also exposed as rootLayout. The layout holds a RecyclerView, a brand image and name
 * label, an empty-list label, a navigation header and a separator. inflate passes the inflated
 * root to bind, which looks up six children by id in a fixed order and throws a
 * NullPointerException naming the first one absent. It also wraps the separator view in a
 * BtSeparatorBinding. Only after every lookup succeeds does the private constructor store them, so
 * each public field is non-null.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;
import com.zenretix.zenretix.btcomponents.BTConstraintLayout;
import com.zenretix.zenretix.btcomponents.BTNavigationHeader;

public final class BtAccountArchivedCardsByBrandActivityBinding implements ViewBinding {
  @NonNull
  private final BTConstraintLayout rootView;

  @NonNull
  public final RecyclerView archiveBrandsRecyclerView;

  /**
   * The image to be displayed as the selected brand
   */
  @NonNull
  public final ImageView brandImageView;

  /**
   * The label that will briefly identify the brand
   */
  @NonNull
  public final TextView brandNameLabel;

  /**
   * The label to be displayed when there are no results
   */
  @NonNull
  public final TextView emptyListLabel;

  @NonNull
  public final BTNavigationHeader headerView;

  @NonNull
  public final BTConstraintLayout rootLayout;

  /**
   * A binding object for the separator, not the separator view itself.
   */
  @NonNull
  public final BtSeparatorBinding separator;

  /**
   * Private; bind is the only caller, and it passes the same root as both rootView and rootLayout.
   */
  private BtAccountArchivedCardsByBrandActivityBinding(@NonNull BTConstraintLayout rootView,
      @NonNull RecyclerView archiveBrandsRecyclerView, @NonNull ImageView brandImageView,
      @NonNull TextView brandNameLabel, @NonNull TextView emptyListLabel,
      @NonNull BTNavigationHeader headerView, @NonNull BTConstraintLayout rootLayout,
      @NonNull BtSeparatorBinding separator) {
    this.rootView = rootView;
    this.archiveBrandsRecyclerView = archiveBrandsRecyclerView;
    this.brandImageView = brandImageView;
    this.brandNameLabel = brandNameLabel;
    this.emptyListLabel = emptyListLabel;
    this.headerView = headerView;
    this.rootLayout = rootLayout;
    this.separator = separator;
  }

  @Override
  @NonNull
  public BTConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtAccountArchivedCardsByBrandActivityBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent and no attaching; the caller places getRoot() into its own view tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtAccountArchivedCardsByBrandActivityBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attaching is the separate addView below, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.bt_account_archived_cards_by_brand_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtAccountArchivedCardsByBrandActivityBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Six lookups run in order; a null from brandNameLabel, say, leaves id at R.id.brandNameLabel
    // and skips emptyListLabel, headerView and separator, so the message names brandNameLabel.
    missingId: {
      id = R.id.archiveBrandsRecyclerView;
      RecyclerView archiveBrandsRecyclerView = rootView.findViewById(id);
      if (archiveBrandsRecyclerView == null) {
        break missingId;
      }

      id = R.id.brandImageView;
      ImageView brandImageView = rootView.findViewById(id);
      if (brandImageView == null) {
        break missingId;
      }

      id = R.id.brandNameLabel;
      TextView brandNameLabel = rootView.findViewById(id);
      if (brandNameLabel == null) {
        break missingId;
      }

      id = R.id.emptyListLabel;
      TextView emptyListLabel = rootView.findViewById(id);
      if (emptyListLabel == null) {
        break missingId;
      }

      id = R.id.headerView;
      BTNavigationHeader headerView = rootView.findViewById(id);
      if (headerView == null) {
        break missingId;
      }

      // rootLayout is the root itself, so there is no lookup or null check; a root that is not a
      // BTConstraintLayout throws ClassCastException here.
      BTConstraintLayout rootLayout = (BTConstraintLayout) rootView;

      id = R.id.separator;
      View separator = rootView.findViewById(id);
      if (separator == null) {
        break missingId;
      }
      // Runs only after the separator was found non-null, turning the plain View into its typed
      // binding.
      BtSeparatorBinding binding_separator = BtSeparatorBinding.bind(separator);

      return new BtAccountArchivedCardsByBrandActivityBinding((BTConstraintLayout) rootView,
          archiveBrandsRecyclerView, brandImageView, brandNameLabel, emptyListLabel, headerView,
          rootLayout, binding_separator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
