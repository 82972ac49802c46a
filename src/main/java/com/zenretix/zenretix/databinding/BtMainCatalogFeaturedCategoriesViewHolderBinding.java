/*
 * Holds typed references to a featured-categories item layout: a title area and a nested
 * RecyclerView of brands. inflate loads the layout and passes it to bind. bind looks up the three
 * child ids in order, uses the root itself as parentView, and throws a NullPointerException naming
 * the first id it cannot find.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;

public final class BtMainCatalogFeaturedCategoriesViewHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested list inside the item; its adapter and layout manager have to be set by whoever uses
   * this binding.
   */
  @NonNull
  public final RecyclerView brandsRecyclerView;

  @NonNull
  public final ConstraintLayout parentView;

  @NonNull
  public final ConstraintLayout titleButton;

  @NonNull
  public final TextView titleTextView;

  private BtMainCatalogFeaturedCategoriesViewHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView brandsRecyclerView, @NonNull ConstraintLayout parentView,
      @NonNull ConstraintLayout titleButton, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.brandsRecyclerView = brandsRecyclerView;
    this.parentView = parentView;
    this.titleButton = titleButton;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtMainCatalogFeaturedCategoriesViewHolderBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtMainCatalogFeaturedCategoriesViewHolderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false gives the root layout params that suit the parent's type
    // without attaching it; attachToParent then decides whether to attach, and needs a non-null
    // parent if true.
    View root = inflater.inflate(R.layout.bt_main_catalog_featured_categories_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtMainCatalogFeaturedCategoriesViewHolderBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block and reports its id.
    int id;
    missingId: {
      // id holds the last id looked up, so after a break it names the missing view.
      id = R.id.brandsRecyclerView;
      RecyclerView brandsRecyclerView = rootView.findViewById(id);
      if (brandsRecyclerView == null) {
        break missingId;
      }

      // The root is cast and reused as parentView with no lookup; a root that is not a
      // ConstraintLayout throws ClassCastException here.
      ConstraintLayout parentView = (ConstraintLayout) rootView;

      id = R.id.titleButton;
      ConstraintLayout titleButton = rootView.findViewById(id);
      if (titleButton == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = rootView.findViewById(id);
      if (titleTextView == null) {
        break missingId;
      }

      return new BtMainCatalogFeaturedCategoriesViewHolderBinding((ConstraintLayout) rootView,
          brandsRecyclerView, parentView, titleButton, titleTextView);
    }
    // Runs only after a break, and turns the saved id into its package:id/name form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
