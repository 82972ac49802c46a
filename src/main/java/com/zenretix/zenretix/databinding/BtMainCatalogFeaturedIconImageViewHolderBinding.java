/*
 * Gives typed access to the views of the featured-icon row layout. Its fields, lookups and failure
 * handling match the featured-brand binding, except that brandImageView is a BTUserAvatar instead
 * of an ImageView. Inflating always goes through bind, which checks each child id in field order
 * and throws on the first missing one. parentView is the root itself, not a separate child.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;
import com.zenretix.zenretix.btcomponents.BTUserAvatar;

public final class BtMainCatalogFeaturedIconImageViewHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView brandImageCardView;

  /**
   * Resolved by id with this declared type, so the layout must put this id on a BTUserAvatar; any
   * other view type there makes bind throw ClassCastException at the assignment.
   */
  @NonNull
  public final BTUserAvatar brandImageView;

  @NonNull
  public final TextView brandNameTextView;

  /**
   * Assigned from the root view in bind, so it is the same object getRoot returns.
   */
  @NonNull
  public final ConstraintLayout parentView;

  @NonNull
  public final TextView pointsMultiplierTextView;

  @NonNull
  public final LinearLayout textContainer;

  private BtMainCatalogFeaturedIconImageViewHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView brandImageCardView, @NonNull BTUserAvatar brandImageView,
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
  public static BtMainCatalogFeaturedIconImageViewHolderBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the caller owns placing the returned
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtMainCatalogFeaturedIconImageViewHolderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, which keeps root as the layout's own view. addView
    // below is the only attachment and needs a non-null parent.
    View root = inflater.inflate(R.layout.bt_main_catalog_featured_icon_image_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtMainCatalogFeaturedIconImageViewHolderBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.brandImageCardView;
      CardView brandImageCardView = rootView.findViewById(id);
      if (brandImageCardView == null) {
        break missingId;
      }

      id = R.id.brandImageView;
      BTUserAvatar brandImageView = rootView.findViewById(id);
      if (brandImageView == null) {
        break missingId;
      }

      id = R.id.brandNameTextView;
      TextView brandNameTextView = rootView.findViewById(id);
      if (brandNameTextView == null) {
        break missingId;
      }

      // Cast, not found by id; a root of any other type throws ClassCastException here.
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

      // Every lookup above returned a view, so all fields satisfy their @NonNull annotations.
      return new BtMainCatalogFeaturedIconImageViewHolderBinding((ConstraintLayout) rootView,
          brandImageCardView, brandImageView, brandNameTextView, parentView,
          pointsMultiplierTextView, textContainer);
    }
    // id still holds the failed lookup because each break leaves before id is reassigned. A
    // missing brandNameTextView, for example, is named in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
