/*
 * Binds the bt_main_catalog_brand_details_banks_view_holder layout through the same
 * inflate-then-bind path as the activity binding above: inflate builds the tree, and bind checks
 * that bankImageView exists beneath the root before constructing the object. A missing image
 * raises NullPointerException naming its ID, and a root that is not a ConstraintLayout raises
 * ClassCastException.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;

public final class BtMainCatalogBrandDetailsBanksViewHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView bankImageView;

  /**
   * Same object as the root, obtained by casting in bind rather than by a lookup, so it always
   * equals getRoot.
   */
  @NonNull
  public final ConstraintLayout parentView;

  private BtMainCatalogBrandDetailsBanksViewHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView bankImageView, @NonNull ConstraintLayout parentView) {
    this.rootView = rootView;
    this.bankImageView = bankImageView;
    this.parentView = parentView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtMainCatalogBrandDetailsBanksViewHolderBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtMainCatalogBrandDetailsBanksViewHolderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is passed as false so the inflated root, not parent, comes back for bind. parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.bt_main_catalog_brand_details_banks_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtMainCatalogBrandDetailsBanksViewHolderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bankImageView;
      ImageView bankImageView = rootView.findViewById(id);
      if (bankImageView == null) {
        break missingId;
      }

      ConstraintLayout parentView = (ConstraintLayout) rootView;

      return new BtMainCatalogBrandDetailsBanksViewHolderBinding((ConstraintLayout) rootView,
          bankImageView, parentView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
