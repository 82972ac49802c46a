/*
 * Gives typed access to the views of the brand selection screen, built through inflate and then
 * bind or through bind alone. bind checks five child ids in order, from the catalog list to the
 * separator, and casts the root partway through. The view found under the separator id is wrapped
 * in its own BtSeparatorBinding, so callers reach that included layout's children through the
 * separator field. rootView and rootLayout end up holding the same object.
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
import com.zenretix.zenretix.btcomponents.BTSearchTextEntryControl;

public final class BtAccountPromoSelectBrandActivityBinding implements ViewBinding {
  @NonNull
  private final BTConstraintLayout rootView;

  @NonNull
  public final RecyclerView catalogRecyclerView;

  @NonNull
  public final BTNavigationHeader headerView;

  @NonNull
  public final TextView messageTextView;

  @NonNull
  public final BTConstraintLayout rootLayout;

  @NonNull
  public final BTSearchTextEntryControl searchTextEntry;

  /**
   * A nested binding rather than a view; it is built from the view found under R.id.separator.
   */
  @NonNull
  public final BtSeparatorBinding separator;

  private BtAccountPromoSelectBrandActivityBinding(@NonNull BTConstraintLayout rootView,
      @NonNull RecyclerView catalogRecyclerView, @NonNull BTNavigationHeader headerView,
      @NonNull TextView messageTextView, @NonNull BTConstraintLayout rootLayout,
      @NonNull BTSearchTextEntryControl searchTextEntry, @NonNull BtSeparatorBinding separator) {
    this.rootView = rootView;
    this.catalogRecyclerView = catalogRecyclerView;
    this.headerView = headerView;
    this.messageTextView = messageTextView;
    this.rootLayout = rootLayout;
    this.searchTextEntry = searchTextEntry;
    this.separator = separator;
  }

  @Override
  @NonNull
  public BTConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtAccountPromoSelectBrandActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater uses parent only to build layout parameters and never attaches the view; only the
   * explicit addView attaches it, and that needs a non-null parent whenever attachToParent is
   * true.
   */
  @NonNull
  public static BtAccountPromoSelectBrandActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bt_account_promo_select_brand_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtAccountPromoSelectBrandActivityBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error below.
    int id;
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

      id = R.id.messageTextView;
      TextView messageTextView = rootView.findViewById(id);
      if (messageTextView == null) {
        break missingId;
      }

      // The cast runs between lookups, so a root that is not a BTConstraintLayout throws
      // ClassCastException before searchTextEntry and separator are checked.
      BTConstraintLayout rootLayout = (BTConstraintLayout) rootView;

      id = R.id.searchTextEntry;
      BTSearchTextEntryControl searchTextEntry = rootView.findViewById(id);
      if (searchTextEntry == null) {
        break missingId;
      }

      id = R.id.separator;
      // Kept as a plain View because only its subtree is needed to build the nested binding.
      View separator = rootView.findViewById(id);
      if (separator == null) {
        break missingId;
      }
      // Runs only after the separator view was found, so BtSeparatorBinding.bind is never handed
      // null from this method.
      BtSeparatorBinding binding_separator = BtSeparatorBinding.bind(separator);

      return new BtAccountPromoSelectBrandActivityBinding((BTConstraintLayout) rootView,
          catalogRecyclerView, headerView, messageTextView, rootLayout, searchTextEntry,
          binding_separator);
    }
    // Only the first missing id in check order is named, e.g.
    // "com.zenretix.zenretix:id/catalogRecyclerView".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
