/*
 * Gives typed access to the archived-brands screen layout: a RecyclerView, an empty-list label, a
 * navigation header and a separator view wrapped in a BtSeparatorBinding, with the root also
 * exposed as rootLayout. inflate passes the inflated root to bind, which looks up each child by id
 * in order and throws a NullPointerException naming the first one absent. It wraps the separator
 * view with BtSeparatorBinding.bind before building the instance.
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

public final class BtAccountArchivedBrandsActivityBinding implements ViewBinding {
  @NonNull
  private final BTConstraintLayout rootView;

  @NonNull
  public final RecyclerView archiveBrandsRecyclerView;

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
   * Holds a binding, not a view; the separator's own content is reached through it.
   */
  @NonNull
  public final BtSeparatorBinding separator;

  private BtAccountArchivedBrandsActivityBinding(@NonNull BTConstraintLayout rootView,
      @NonNull RecyclerView archiveBrandsRecyclerView, @NonNull TextView emptyListLabel,
      @NonNull BTNavigationHeader headerView, @NonNull BTConstraintLayout rootLayout,
      @NonNull BtSeparatorBinding separator) {
    this.rootView = rootView;
    this.archiveBrandsRecyclerView = archiveBrandsRecyclerView;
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
  public static BtAccountArchivedBrandsActivityBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtAccountArchivedBrandsActivityBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params only; addView below runs only when asked and then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.bt_account_archived_brands_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtAccountArchivedBrandsActivityBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      id = R.id.archiveBrandsRecyclerView;
      RecyclerView archiveBrandsRecyclerView = rootView.findViewById(id);
      if (archiveBrandsRecyclerView == null) {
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

      // rootLayout is the root itself, cast rather than found, so it is the same object getRoot
      // returns and needs no null check.
      BTConstraintLayout rootLayout = (BTConstraintLayout) rootView;

      id = R.id.separator;
      // Looked up as a plain View; the typed wrapper comes from BtSeparatorBinding.bind once the
      // view is known to be non-null.
      View separator = rootView.findViewById(id);
      if (separator == null) {
        break missingId;
      }
      BtSeparatorBinding binding_separator = BtSeparatorBinding.bind(separator);

      return new BtAccountArchivedBrandsActivityBinding((BTConstraintLayout) rootView,
          archiveBrandsRecyclerView, emptyListLabel, headerView, rootLayout, binding_separator);
    }
    // If only the separator is missing, the three earlier lookups pass and the message names the
    // separator id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
