/*
 * Binds the bt_main_catalog_brand_details_promotions_banner_view_holder layout, whose only
 * required descendant is bannerImageView. inflate builds the tree, optionally adds it to a parent,
 * then calls bind. bind either returns a binding whose fields are all non-null or throws. A
 * missing banner image raises NullPointerException with the ID's resource name, and a root of
 * another type raises ClassCastException at the cast.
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

public final class BtMainCatalogBrandDetailsPromotionsBannerViewHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView bannerImageView;

  /**
   * Refers to the root view itself, assigned by a cast in bind, so it is never a different view
   * from getRoot.
   */
  @NonNull
  public final ConstraintLayout parentView;

  private BtMainCatalogBrandDetailsPromotionsBannerViewHolderBinding(
      @NonNull ConstraintLayout rootView, @NonNull ImageView bannerImageView,
      @NonNull ConstraintLayout parentView) {
    this.rootView = rootView;
    this.bannerImageView = bannerImageView;
    this.parentView = parentView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtMainCatalogBrandDetailsPromotionsBannerViewHolderBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtMainCatalogBrandDetailsPromotionsBannerViewHolderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so bind receives its own root. Adding it to parent
    // afterwards requires parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.bt_main_catalog_brand_details_promotions_banner_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtMainCatalogBrandDetailsPromotionsBannerViewHolderBinding bind(
      @NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bannerImageView;
      ImageView bannerImageView = rootView.findViewById(id);
      if (bannerImageView == null) {
        break missingId;
      }

      ConstraintLayout parentView = (ConstraintLayout) rootView;

      return new BtMainCatalogBrandDetailsPromotionsBannerViewHolderBinding(
          (ConstraintLayout) rootView, bannerImageView, parentView);
    }
    // Only reached after the break, with id still holding R.id.bannerImageView, so the message
    // names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
