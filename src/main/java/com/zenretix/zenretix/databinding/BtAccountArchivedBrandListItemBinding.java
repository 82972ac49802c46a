/*
 * Gives typed access to one archived-brand list item layout: a ConstraintLayout root with an image
 * and two text views. inflate passes the inflated root to bind, which finds the children by id and
 * throws a NullPointerException naming the first one absent. Otherwise bind builds the instance,
 * with the root also exposed as rootLayout.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;

public final class BtAccountArchivedBrandListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView brandImageView;

  @NonNull
  public final TextView brandNameTextView;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView subtitleTextView;

  /**
   * rootView and rootLayout are always the same object, since bind is the only caller and passes
   * the root for both.
   */
  private BtAccountArchivedBrandListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView brandImageView, @NonNull TextView brandNameTextView,
      @NonNull ConstraintLayout rootLayout, @NonNull TextView subtitleTextView) {
    this.rootView = rootView;
    this.brandImageView = brandImageView;
    this.brandNameTextView = brandNameTextView;
    this.rootLayout = rootLayout;
    this.subtitleTextView = subtitleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtAccountArchivedBrandListItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtAccountArchivedBrandListItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; when attachToParent is true the parent must be
    // non-null, since addView is called on it directly.
    View root = inflater.inflate(R.layout.bt_account_archived_brand_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtAccountArchivedBrandListItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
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

      // Not a lookup: the root itself is cast and kept, so no null check is needed. A root that is
      // not a ConstraintLayout throws ClassCastException here, before subtitleTextView is even
      // searched.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.subtitleTextView;
      TextView subtitleTextView = rootView.findViewById(id);
      if (subtitleTextView == null) {
        break missingId;
      }

      return new BtAccountArchivedBrandListItemBinding((ConstraintLayout) rootView, brandImageView,
          brandNameTextView, rootLayout, subtitleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
