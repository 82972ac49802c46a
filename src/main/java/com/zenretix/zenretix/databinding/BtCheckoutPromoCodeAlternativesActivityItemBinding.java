/*
 * Binds one row of the promo code alternatives list: a brand image, a brand name and a grouping
 * LinearLayout inside a ConstraintLayout root. inflate builds the row, usually inside a list
 * parent, and bind resolves each child or throws naming the first absent one. The fields are
 * final, so a binding always refers to the row it was built from.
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

public final class BtCheckoutPromoCodeAlternativesActivityItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView brandImageView;

  @NonNull
  public final TextView brandNameTextView;

  @NonNull
  public final LinearLayout groupView;

  /**
   * Same object as rootView; bind casts the root once for each.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  private BtCheckoutPromoCodeAlternativesActivityItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView brandImageView, @NonNull TextView brandNameTextView,
      @NonNull LinearLayout groupView, @NonNull ConstraintLayout rootLayout) {
    this.rootView = rootView;
    this.brandImageView = brandImageView;
    this.brandNameTextView = brandNameTextView;
    this.groupView = groupView;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtCheckoutPromoCodeAlternativesActivityItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtCheckoutPromoCodeAlternativesActivityItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the row root itself; the parent only supplies layout params,
    // and addView attaches the row when requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.bt_checkout_promo_code_alternatives_activity_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtCheckoutPromoCodeAlternativesActivityItemBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its ID in id.
    int id;
    // Checks run brandImageView, then brandNameTextView, then groupView. For a row lacking both
    // the name and the group, only brandNameTextView is reported, because the block exits at the
    // first null.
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

      id = R.id.groupView;
      LinearLayout groupView = rootView.findViewById(id);
      if (groupView == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout; otherwise this cast throws ClassCastException
      // after all three lookups succeed.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      return new BtCheckoutPromoCodeAlternativesActivityItemBinding((ConstraintLayout) rootView,
          brandImageView, brandNameTextView, groupView, rootLayout);
    }
    // Resolves the failing id to its resource name so the message names the view, not a raw
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
