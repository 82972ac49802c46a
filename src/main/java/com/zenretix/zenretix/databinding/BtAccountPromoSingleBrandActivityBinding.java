/*
 * Gives typed access to the views of the single brand promo screen, built through inflate and then
 * bind or through bind alone. bind resolves eleven child ids in order, from actionsView first to
 * whoTextView last. It wraps the separator view in a nested BtSeparatorBinding and stores the cast
 * root twice, as rootView and rootLayout. The first id not found throws before the constructor
 * runs, so no partly filled holder is ever returned.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;
import com.zenretix.zenretix.btcomponents.BTButton;
import com.zenretix.zenretix.btcomponents.BTConstraintLayout;
import com.zenretix.zenretix.btcomponents.BTNavigationHeader;

public final class BtAccountPromoSingleBrandActivityBinding implements ViewBinding {
  /**
   * Backs getRoot and holds the same object as rootLayout.
   */
  @NonNull
  private final BTConstraintLayout rootView;

  @NonNull
  public final LinearLayout actionsView;

  @NonNull
  public final ImageView brandImageView;

  @NonNull
  public final TextView brandNameTextView;

  @NonNull
  public final ConstraintLayout brandView;

  @NonNull
  public final TextView gotPromoTextView;

  @NonNull
  public final BTNavigationHeader headerView;

  @NonNull
  public final BTConstraintLayout rootLayout;

  @NonNull
  public final BTButton sendToFriendButton;

  @NonNull
  public final BTButton sendToSelfButton;

  /**
   * A nested binding, not a view; the separator layout's own views are reached through it.
   */
  @NonNull
  public final BtSeparatorBinding separator;

  @NonNull
  public final ConstraintLayout singleBrandView;

  @NonNull
  public final TextView whoTextView;

  /**
   * Called only from bind, with every argument already checked non-null. Several parameters share
   * a type (three TextViews, two BTButtons, two ConstraintLayouts), so a swapped argument in the
   * call below would still compile and would silently bind the wrong view.
   */
  private BtAccountPromoSingleBrandActivityBinding(@NonNull BTConstraintLayout rootView,
      @NonNull LinearLayout actionsView, @NonNull ImageView brandImageView,
      @NonNull TextView brandNameTextView, @NonNull ConstraintLayout brandView,
      @NonNull TextView gotPromoTextView, @NonNull BTNavigationHeader headerView,
      @NonNull BTConstraintLayout rootLayout, @NonNull BTButton sendToFriendButton,
      @NonNull BTButton sendToSelfButton, @NonNull BtSeparatorBinding separator,
      @NonNull ConstraintLayout singleBrandView, @NonNull TextView whoTextView) {
    this.rootView = rootView;
    this.actionsView = actionsView;
    this.brandImageView = brandImageView;
    this.brandNameTextView = brandNameTextView;
    this.brandView = brandView;
    this.gotPromoTextView = gotPromoTextView;
    this.headerView = headerView;
    this.rootLayout = rootLayout;
    this.sendToFriendButton = sendToFriendButton;
    this.sendToSelfButton = sendToSelfButton;
    this.separator = separator;
    this.singleBrandView = singleBrandView;
    this.whoTextView = whoTextView;
  }

  @Override
  @NonNull
  public BTConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtAccountPromoSingleBrandActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater builds layout parameters from parent but never attaches the view; addView does
   * that only when attachToParent is true, which then requires a non-null parent.
   */
  @NonNull
  public static BtAccountPromoSingleBrandActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bt_account_promo_single_brand_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtAccountPromoSingleBrandActivityBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.actionsView;
      // findViewById searches the whole tree from the root, including the root itself. If a view
      // with this id exists but has another type, the assignment throws ClassCastException instead
      // of breaking out of the block.
      LinearLayout actionsView = rootView.findViewById(id);
      if (actionsView == null) {
        break missingId;
      }

      id = R.id.brandImageView;
      ImageView brandImageView = rootView.findViewById(id);
      if (brandImageView == null) {
        break missingId;
      }

      id = R.id.brandNameTextView;
      TextView brandNameTextView = rootView.findViewById(id);
      if (brandNameTextView == null) {
        break missingId;
      }

      id = R.id.brandView;
      ConstraintLayout brandView = rootView.findViewById(id);
      if (brandView == null) {
        break missingId;
      }

      id = R.id.gotPromoTextView;
      TextView gotPromoTextView = rootView.findViewById(id);
      if (gotPromoTextView == null) {
        break missingId;
      }

      id = R.id.headerView;
      BTNavigationHeader headerView = rootView.findViewById(id);
      if (headerView == null) {
        break missingId;
      }

      // The cast sits between lookups, so a root that is not a BTConstraintLayout throws
      // ClassCastException before sendToFriendButton and the later ids are checked.
      BTConstraintLayout rootLayout = (BTConstraintLayout) rootView;

      id = R.id.sendToFriendButton;
      BTButton sendToFriendButton = rootView.findViewById(id);
      if (sendToFriendButton == null) {
        break missingId;
      }

      id = R.id.sendToSelfButton;
      BTButton sendToSelfButton = rootView.findViewById(id);
      if (sendToSelfButton == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = rootView.findViewById(id);
      if (separator == null) {
        break missingId;
      }
      // Built before singleBrandView and whoTextView are looked up; if either of those is missing,
      // this nested binding is discarded along with the throw.
      BtSeparatorBinding binding_separator = BtSeparatorBinding.bind(separator);

      id = R.id.singleBrandView;
      ConstraintLayout singleBrandView = rootView.findViewById(id);
      if (singleBrandView == null) {
        break missingId;
      }

      id = R.id.whoTextView;
      TextView whoTextView = rootView.findViewById(id);
      if (whoTextView == null) {
        break missingId;
      }

      return new BtAccountPromoSingleBrandActivityBinding((BTConstraintLayout) rootView, actionsView,
          brandImageView, brandNameTextView, brandView, gotPromoTextView, headerView, rootLayout,
          sendToFriendButton, sendToSelfButton, binding_separator, singleBrandView, whoTextView);
    }
    // The message carries the full name, e.g. "com.zenretix.zenretix:id/whoTextView".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
