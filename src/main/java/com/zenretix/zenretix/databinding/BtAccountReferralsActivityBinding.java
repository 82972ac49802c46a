/*
 * Gives typed access to the views of the referrals screen, built through inflate and then bind or
 * through bind alone. bind resolves nine child ids in order, from the banner image to the rounded
 * top container, and casts the root to BTConstraintLayout along the way. It stores the root as
 * both rootView and rootLayout. The holder only exposes views; filling the texts, the list and the
 * button actions is left to its caller.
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;
import com.zenretix.zenretix.btcomponents.BTButton;
import com.zenretix.zenretix.btcomponents.BTConstraintLayout;
import com.zenretix.zenretix.btcomponents.BTNavigationHeader;

public final class BtAccountReferralsActivityBinding implements ViewBinding {
  @NonNull
  private final BTConstraintLayout rootView;

  @NonNull
  public final ImageView bannerImageView;

  @NonNull
  public final BTButton copyLinkButton;

  @NonNull
  public final BTNavigationHeader headerView;

  /**
   * Lookups search the whole tree, so views nested inside this scroll view are still found from
   * the root, and every field is a flat reference whatever the nesting.
   */
  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final TextView referralCodeLabelTextView;

  @NonNull
  public final TextView referralCodeTextView;

  @NonNull
  public final TextView referralLinkTextView;

  @NonNull
  public final RecyclerView referralsRecyclerView;

  @NonNull
  public final BTConstraintLayout rootLayout;

  @NonNull
  public final ConstraintLayout topRoundCornerView;

  /**
   * Reached only through bind. Three TextView parameters sit side by side, so swapping any two in
   * the call below would still compile and would bind the label, code and link to the wrong
   * fields.
   */
  private BtAccountReferralsActivityBinding(@NonNull BTConstraintLayout rootView,
      @NonNull ImageView bannerImageView, @NonNull BTButton copyLinkButton,
      @NonNull BTNavigationHeader headerView, @NonNull NestedScrollView nestedScrollView,
      @NonNull TextView referralCodeLabelTextView, @NonNull TextView referralCodeTextView,
      @NonNull TextView referralLinkTextView, @NonNull RecyclerView referralsRecyclerView,
      @NonNull BTConstraintLayout rootLayout, @NonNull ConstraintLayout topRoundCornerView) {
    this.rootView = rootView;
    this.bannerImageView = bannerImageView;
    this.copyLinkButton = copyLinkButton;
    this.headerView = headerView;
    this.nestedScrollView = nestedScrollView;
    this.referralCodeLabelTextView = referralCodeLabelTextView;
    this.referralCodeTextView = referralCodeTextView;
    this.referralLinkTextView = referralLinkTextView;
    this.referralsRecyclerView = referralsRecyclerView;
    this.rootLayout = rootLayout;
    this.topRoundCornerView = topRoundCornerView;
  }

  @Override
  @NonNull
  public BTConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtAccountReferralsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent supplies layout parameters only; the view is attached solely by addView when
   * attachToParent is true, which then requires a non-null parent.
   */
  @NonNull
  public static BtAccountReferralsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bt_account_referrals_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtAccountReferralsActivityBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.bannerImageView;
      // If a view with this id exists but is not an ImageView, the assignment from the generic
      // findViewById throws ClassCastException instead of taking the missing-id path.
      ImageView bannerImageView = rootView.findViewById(id);
      if (bannerImageView == null) {
        break missingId;
      }

      id = R.id.copyLinkButton;
      BTButton copyLinkButton = rootView.findViewById(id);
      if (copyLinkButton == null) {
        break missingId;
      }

      id = R.id.headerView;
      BTNavigationHeader headerView = rootView.findViewById(id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = rootView.findViewById(id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.referralCodeLabelTextView;
      TextView referralCodeLabelTextView = rootView.findViewById(id);
      if (referralCodeLabelTextView == null) {
        break missingId;
      }

      id = R.id.referralCodeTextView;
      TextView referralCodeTextView = rootView.findViewById(id);
      if (referralCodeTextView == null) {
        break missingId;
      }

      id = R.id.referralLinkTextView;
      TextView referralLinkTextView = rootView.findViewById(id);
      if (referralLinkTextView == null) {
        break missingId;
      }

      id = R.id.referralsRecyclerView;
      RecyclerView referralsRecyclerView = rootView.findViewById(id);
      if (referralsRecyclerView == null) {
        break missingId;
      }

      // The cast runs before topRoundCornerView is looked up, so a root of the wrong type throws
      // ClassCastException even if that id is also missing.
      BTConstraintLayout rootLayout = (BTConstraintLayout) rootView;

      id = R.id.topRoundCornerView;
      ConstraintLayout topRoundCornerView = rootView.findViewById(id);
      if (topRoundCornerView == null) {
        break missingId;
      }

      // rootView is cast again here and passed apart from rootLayout, but both arguments are the
      // same object.
      return new BtAccountReferralsActivityBinding((BTConstraintLayout) rootView, bannerImageView,
          copyLinkButton, headerView, nestedScrollView, referralCodeLabelTextView,
          referralCodeTextView, referralLinkTextView, referralsRecyclerView, rootLayout,
          topRoundCornerView);
    }
    // The full name goes into the message, e.g. "com.zenretix.zenretix:id/referralLinkTextView".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
