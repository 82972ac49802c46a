/*
 * Holds typed references to the views of one featured-brand item layout: three image cards, two
 * name labels, two points-multiplier labels and the containers that hold them. inflate loads the
 * layout and passes the root to bind. bind looks up each required id in turn and stops at the
 * first missing one with a NullPointerException that names it. Every lookup is required, so a
 * layout that leaves out any of these views cannot be bound at all.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;
import com.zenretix.zenretix.btcomponents.BTUserAvatar;

public final class BtMainCatalogFeaturedCategoriesBrandsViewHolderBinding implements ViewBinding {
  /**
   * Same object as parentView; bind casts the given root to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Space bottomSpace;

  @NonNull
  public final Space bottomSpace2;

  @NonNull
  public final CardView brandImageCardView;

  @NonNull
  public final CardView brandImageCardView2;

  @NonNull
  public final CardView brandImageCardView3;

  /**
   * A BTUserAvatar, like brandImageView3, while brandImageView2 is a plain ImageView; the element
   * under each id must have the matching type or bind throws ClassCastException.
   */
  @NonNull
  public final BTUserAvatar brandImageView;

  @NonNull
  public final ImageView brandImageView2;

  @NonNull
  public final BTUserAvatar brandImageView3;

  @NonNull
  public final TextView brandNameTextView;

  @NonNull
  public final TextView brandNameTextView2;

  /**
   * cardWithDetailsView, iconView and iconWithDetailsView are all required ConstraintLayouts, so
   * each one must exist in the layout even if it is hidden.
   */
  @NonNull
  public final ConstraintLayout cardWithDetailsView;

  @NonNull
  public final ConstraintLayout iconView;

  @NonNull
  public final ConstraintLayout iconWithDetailsView;

  @NonNull
  public final ConstraintLayout parentView;

  @NonNull
  public final TextView pointsMultiplierTextView;

  @NonNull
  public final TextView pointsMultiplierTextView2;

  @NonNull
  public final LinearLayout textContainer;

  @NonNull
  public final LinearLayout textContainer2;

  /**
   * Private, so the only way to build an instance is bind, after all seventeen lookups succeed.
   */
  private BtMainCatalogFeaturedCategoriesBrandsViewHolderBinding(
      @NonNull ConstraintLayout rootView, @NonNull Space bottomSpace, @NonNull Space bottomSpace2,
      @NonNull CardView brandImageCardView, @NonNull CardView brandImageCardView2,
      @NonNull CardView brandImageCardView3, @NonNull BTUserAvatar brandImageView,
      @NonNull ImageView brandImageView2, @NonNull BTUserAvatar brandImageView3,
      @NonNull TextView brandNameTextView, @NonNull TextView brandNameTextView2,
      @NonNull ConstraintLayout cardWithDetailsView, @NonNull ConstraintLayout iconView,
      @NonNull ConstraintLayout iconWithDetailsView, @NonNull ConstraintLayout parentView,
      @NonNull TextView pointsMultiplierTextView, @NonNull TextView pointsMultiplierTextView2,
      @NonNull LinearLayout textContainer, @NonNull LinearLayout textContainer2) {
    this.rootView = rootView;
    this.bottomSpace = bottomSpace;
    this.bottomSpace2 = bottomSpace2;
    this.brandImageCardView = brandImageCardView;
    this.brandImageCardView2 = brandImageCardView2;
    this.brandImageCardView3 = brandImageCardView3;
    this.brandImageView = brandImageView;
    this.brandImageView2 = brandImageView2;
    this.brandImageView3 = brandImageView3;
    this.brandNameTextView = brandNameTextView;
    this.brandNameTextView2 = brandNameTextView2;
    this.cardWithDetailsView = cardWithDetailsView;
    this.iconView = iconView;
    this.iconWithDetailsView = iconWithDetailsView;
    this.parentView = parentView;
    this.pointsMultiplierTextView = pointsMultiplierTextView;
    this.pointsMultiplierTextView2 = pointsMultiplierTextView2;
    this.textContainer = textContainer;
    this.textContainer2 = textContainer2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtMainCatalogFeaturedCategoriesBrandsViewHolderBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params at this point.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtMainCatalogFeaturedCategoriesBrandsViewHolderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the parent but passing false builds layout params that suit the parent's type without
    // attaching the view.
    View root = inflater.inflate(R.layout.bt_main_catalog_featured_categories_brands_view_holder, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtMainCatalogFeaturedCategoriesBrandsViewHolderBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block and reports its id.
    int id;
    missingId: {
      // id is set before each lookup so that after a break it names the view that was missing; for
      // example, if bottomSpace2 and textContainer2 are both absent, only bottomSpace2 is
      // reported.
      id = R.id.bottomSpace;
      // The assignment casts the generic findViewById result to Space, so a view of another type
      // under this id throws ClassCastException instead of breaking out.
      Space bottomSpace = rootView.findViewById(id);
      if (bottomSpace == null) {
        break missingId;
      }

      id = R.id.bottomSpace2;
      Space bottomSpace2 = rootView.findViewById(id);
      if (bottomSpace2 == null) {
        break missingId;
      }

      id = R.id.brandImageCardView;
      CardView brandImageCardView = rootView.findViewById(id);
      if (brandImageCardView == null) {
        break missingId;
      }

      id = R.id.brandImageCardView2;
      CardView brandImageCardView2 = rootView.findViewById(id);
      if (brandImageCardView2 == null) {
        break missingId;
      }

      id = R.id.brandImageCardView3;
      CardView brandImageCardView3 = rootView.findViewById(id);
      if (brandImageCardView3 == null) {
        break missingId;
      }

      id = R.id.brandImageView;
      BTUserAvatar brandImageView = rootView.findViewById(id);
      if (brandImageView == null) {
        break missingId;
      }

      id = R.id.brandImageView2;
      ImageView brandImageView2 = rootView.findViewById(id);
      if (brandImageView2 == null) {
        break missingId;
      }

      id = R.id.brandImageView3;
      BTUserAvatar brandImageView3 = rootView.findViewById(id);
      if (brandImageView3 == null) {
        break missingId;
      }

      id = R.id.brandNameTextView;
      TextView brandNameTextView = rootView.findViewById(id);
      if (brandNameTextView == null) {
        break missingId;
      }

      id = R.id.brandNameTextView2;
      TextView brandNameTextView2 = rootView.findViewById(id);
      if (brandNameTextView2 == null) {
        break missingId;
      }

      id = R.id.cardWithDetailsView;
      ConstraintLayout cardWithDetailsView = rootView.findViewById(id);
      if (cardWithDetailsView == null) {
        break missingId;
      }

      id = R.id.iconView;
      ConstraintLayout iconView = rootView.findViewById(id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.iconWithDetailsView;
      ConstraintLayout iconWithDetailsView = rootView.findViewById(id);
      if (iconWithDetailsView == null) {
        break missingId;
      }

      // The root becomes parentView directly, with no lookup, so it can never be reported as
      // missing.
      ConstraintLayout parentView = (ConstraintLayout) rootView;

      id = R.id.pointsMultiplierTextView;
      TextView pointsMultiplierTextView = rootView.findViewById(id);
      if (pointsMultiplierTextView == null) {
        break missingId;
      }

      id = R.id.pointsMultiplierTextView2;
      TextView pointsMultiplierTextView2 = rootView.findViewById(id);
      if (pointsMultiplierTextView2 == null) {
        break missingId;
      }

      id = R.id.textContainer;
      LinearLayout textContainer = rootView.findViewById(id);
      if (textContainer == null) {
        break missingId;
      }

      id = R.id.textContainer2;
      LinearLayout textContainer2 = rootView.findViewById(id);
      if (textContainer2 == null) {
        break missingId;
      }

      // Reached only when none of the lookups broke out.
      return new BtMainCatalogFeaturedCategoriesBrandsViewHolderBinding((ConstraintLayout) rootView,
          bottomSpace, bottomSpace2, brandImageCardView, brandImageCardView2, brandImageCardView3,
          brandImageView, brandImageView2, brandImageView3, brandNameTextView, brandNameTextView2,
          cardWithDetailsView, iconView, iconWithDetailsView, parentView, pointsMultiplierTextView,
          pointsMultiplierTextView2, textContainer, textContainer2);
    }
    // The qualified package:id/name form of the resource name goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
