/*
 * Wraps an order-cards list row, exposing its brand image, brand name and amount text plus the
 * row's own ConstraintLayout. inflate loads the row layout and defers to bind. bind looks up the
 * three children in turn, reuses the root as itemRootLayout, and returns the holder or throws
 * naming the missing child.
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

public final class BtAccountOrderCardsListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView amountTextView;

  @NonNull
  public final ImageView brandImageView;

  @NonNull
  public final TextView brandNameTextView;

  /**
   * Same object as rootView, exposed as a public field since getRoot is otherwise the only way to
   * reach it.
   */
  @NonNull
  public final ConstraintLayout itemRootLayout;

  private BtAccountOrderCardsListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView amountTextView, @NonNull ImageView brandImageView,
      @NonNull TextView brandNameTextView, @NonNull ConstraintLayout itemRootLayout) {
    this.rootView = rootView;
    this.amountTextView = amountTextView;
    this.brandImageView = brandImageView;
    this.brandNameTextView = brandNameTextView;
    this.itemRootLayout = itemRootLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtAccountOrderCardsListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtAccountOrderCardsListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, with the parent only supplying layout parameters, so a row can be created
    // without being added to the parent at once.
    View root = inflater.inflate(R.layout.bt_account_order_cards_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtAccountOrderCardsListItemBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by resource name.
    int id;
    missingId: {
      id = R.id.amountTextView;
      TextView amountTextView = rootView.findViewById(id);
      if (amountTextView == null) {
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

      // No lookup is needed because the row's own root is the item layout. It cannot be missing,
      // only of the wrong type, which throws ClassCastException.
      ConstraintLayout itemRootLayout = (ConstraintLayout) rootView;

      return new BtAccountOrderCardsListItemBinding((ConstraintLayout) rootView, amountTextView,
          brandImageView, brandNameTextView, itemRootLayout);
    }
    // For example, if brandImageView is absent, id still equals R.id.brandImageView and the
    // message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
