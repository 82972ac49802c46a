/*
 * Binds the views of the bt_main_catalog_view_list_item layout to typed final fields. The inflate
 * overloads inflate that layout and pass its root to bind. bind finds each required child by id
 * and builds the binding only when all of them are present; otherwise it throws a
 * NullPointerException naming the first missing id. The root ConstraintLayout is exposed both
 * through getRoot and as rootLayout.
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
import com.zenretix.zenretix.btcomponents.BTUserAvatar;

/**
 * Every field is final and set once, so a binding describes one inflated item view for its whole
 * life.
 */
public final class BtMainCatalogViewListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView arrowImageView;

  @NonNull
  public final BTUserAvatar brandImageView;

  @NonNull
  public final TextView brandNameTextView;

  @NonNull
  public final ImageView favoriteButton;

  @NonNull
  public final LinearLayout favoriteButtonContainer;

  @NonNull
  public final TextView pointsMultiplierTextView;

  /**
   * The root itself, not a looked-up child, so it is always the same instance that getRoot
   * returns.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  private BtMainCatalogViewListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView arrowImageView, @NonNull BTUserAvatar brandImageView,
      @NonNull TextView brandNameTextView, @NonNull ImageView favoriteButton,
      @NonNull LinearLayout favoriteButtonContainer, @NonNull TextView pointsMultiplierTextView,
      @NonNull ConstraintLayout rootLayout) {
    this.rootView = rootView;
    this.arrowImageView = arrowImageView;
    this.brandImageView = brandImageView;
    this.brandNameTextView = brandNameTextView;
    this.favoriteButton = favoriteButton;
    this.favoriteButtonContainer = favoriteButtonContainer;
    this.pointsMultiplierTextView = pointsMultiplierTextView;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtMainCatalogViewListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtMainCatalogViewListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view this layout's own root; when attaching is requested,
    // it is done by addView below.
    View root = inflater.inflate(R.layout.bt_main_catalog_view_list_item, parent, false);
    // Needs a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtMainCatalogViewListItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A break jumps past the return to the throw, and id still holds the lookup that failed; for
    // example, a missing favoriteButton leaves id at R.id.favoriteButton.
    missingId: {
      id = R.id.arrowImageView;
      ImageView arrowImageView = rootView.findViewById(id);
      if (arrowImageView == null) {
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

      id = R.id.favoriteButton;
      ImageView favoriteButton = rootView.findViewById(id);
      if (favoriteButton == null) {
        break missingId;
      }

      id = R.id.favoriteButtonContainer;
      LinearLayout favoriteButtonContainer = rootView.findViewById(id);
      if (favoriteButtonContainer == null) {
        break missingId;
      }

      id = R.id.pointsMultiplierTextView;
      TextView pointsMultiplierTextView = rootView.findViewById(id);
      if (pointsMultiplierTextView == null) {
        break missingId;
      }

      // Casting the root cannot produce the missing-view error; a root of another type throws
      // ClassCastException instead.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      // Reached only when all six lookups found a view.
      return new BtMainCatalogViewListItemBinding((ConstraintLayout) rootView, arrowImageView,
          brandImageView, brandNameTextView, favoriteButton, favoriteButtonContainer,
          pointsMultiplierTextView, rootLayout);
    }
    // getResourceName gives the full package:type/entry name of the failed id, which is used in
    // the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
