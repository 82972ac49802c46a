/*
 * Binds the catalog banner item layout. inflate builds
 * R.layout.bt_main_catalog_banner_view_holder, and bind looks up the card and image children by
 * id, throwing when either is absent. The root ConstraintLayout is stored twice, once as rootView
 * and once as parentView.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;

public final class BtMainCatalogBannerViewHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView bannerImageCardView;

  @NonNull
  public final ImageView bannerImageView;

  /**
   * This is the same object as the root, not a child found by id.
   */
  @NonNull
  public final ConstraintLayout parentView;

  private BtMainCatalogBannerViewHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView bannerImageCardView, @NonNull ImageView bannerImageView,
      @NonNull ConstraintLayout parentView) {
    this.rootView = rootView;
    this.bannerImageCardView = bannerImageCardView;
    this.bannerImageView = bannerImageView;
    this.parentView = parentView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtMainCatalogBannerViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtMainCatalogBannerViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached for the same reason as in the other bindings: inflate would otherwise
    // return the parent instead of this layout's root.
    View root = inflater.inflate(R.layout.bt_main_catalog_banner_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtMainCatalogBannerViewHolderBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // The card is checked before the image, so if both are missing the error names
      // bannerImageCardView.
      id = R.id.bannerImageCardView;
      CardView bannerImageCardView = rootView.findViewById(id);
      if (bannerImageCardView == null) {
        break missingId;
      }

      id = R.id.bannerImageView;
      ImageView bannerImageView = rootView.findViewById(id);
      if (bannerImageView == null) {
        break missingId;
      }

      // parentView needs no lookup, because the root itself is cast. It can never be missing here,
      // but a root that is not a ConstraintLayout throws ClassCastException.
      ConstraintLayout parentView = (ConstraintLayout) rootView;

      return new BtMainCatalogBannerViewHolderBinding((ConstraintLayout) rootView,
          bannerImageCardView, bannerImageView, parentView);
    }
    // The message uses the full resource name, for example
    // "com.zenretix.zenretix:id/bannerImageView" when the image is the view not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
