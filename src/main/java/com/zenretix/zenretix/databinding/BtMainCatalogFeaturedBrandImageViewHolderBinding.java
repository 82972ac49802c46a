/*
 * Holds typed references to the views of the featured-brand image row layout, so callers need no
 * lookups of their own. Both inflate overloads inflate that layout without attaching it, add it to
 * the parent if asked, and then hand the root to bind. bind resolves the five child views by id
 * and fails fast on the first one that is absent. The root also serves as parentView, so getRoot
 * and parentView return the same object.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;

public final class BtMainCatalogFeaturedBrandImageViewHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView brandImageCardView;

  @NonNull
  public final ImageView brandImageView;

  @NonNull
  public final TextView brandNameTextView;

  /**
   * Not looked up by id: bind assigns the root view itself here, so this is the same
   * ConstraintLayout that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout parentView;

  @NonNull
  public final TextView pointsMultiplierTextView;

  @NonNull
  public final LinearLayout textContainer;

  private BtMainCatalogFeaturedBrandImageViewHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView brandImageCardView, @NonNull ImageView brandImageView,
      @NonNull TextView brandNameTextView, @NonNull ConstraintLayout parentView,
      @NonNull TextView pointsMultiplierTextView, @NonNull LinearLayout textContainer) {
    this.rootView = rootView;
    this.brandImageCardView = brandImageCardView;
    this.brandImageView = brandImageView;
    this.brandNameTextView = brandNameTextView;
    this.parentView = parentView;
    this.pointsMultiplierTextView = pointsMultiplierTextView;
    this.textContainer = textContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtMainCatalogFeaturedBrandImageViewHolderBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Passes no parent, so the layout_ attributes on the layout's root are not resolved against
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtMainCatalogFeaturedBrandImageViewHolderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the inflater returns the layout's
    // own root instead of the parent. When attachToParent is true, parent must be non-null or
    // addView fails.
    View root = inflater.inflate(R.layout.bt_main_catalog_featured_brand_image_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtMainCatalogFeaturedBrandImageViewHolderBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.brandImageCardView;
      CardView brandImageCardView = rootView.findViewById(id);
      if (brandImageCardView == null) {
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

      // The root is cast instead of searched for, so a layout whose root is not a ConstraintLayout
      // throws ClassCastException here, not the missing-view exception below.
      ConstraintLayout parentView = (ConstraintLayout) rootView;

      id = R.id.pointsMultiplierTextView;
      TextView pointsMultiplierTextView = rootView.findViewById(id);
      if (pointsMultiplierTextView == null) {
        break missingId;
      }

      id = R.id.textContainer;
      LinearLayout textContainer = rootView.findViewById(id);
      if (textContainer == null) {
        break missingId;
      }

      // Reached only when all five id lookups succeeded, so every public field is non-null as
      // annotated.
      return new BtMainCatalogFeaturedBrandImageViewHolderBinding((ConstraintLayout) rootView,
          brandImageCardView, brandImageView, brandNameTextView, parentView,
          pointsMultiplierTextView, textContainer);
    }
    // Reached only through a break, so id is the lookup that failed. For example, a missing
    // textContainer is reported by its full resource name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
