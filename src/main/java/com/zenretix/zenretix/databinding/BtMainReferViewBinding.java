/*
 * Binds the views of the bt_main_refer_view layout to typed final fields. The inflate overloads
 * inflate the layout and pass its root to bind. bind looks up each required child by id in field
 * order, casts the root, and calls the private constructor only when every lookup succeeds. The
 * first absent child ends the lookups and is reported by resource name in a NullPointerException.
 * The root BTFragmentConstraintLayout is reachable both through getRoot and as rootLayout, which
 * are the same object.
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
import com.zenretix.zenretix.btcomponents.BTFragmentConstraintLayout;

/**
 * Instances exist only through bind, so each public view field is non-null once a binding is
 * returned.
 */
public final class BtMainReferViewBinding implements ViewBinding {
  @NonNull
  private final BTFragmentConstraintLayout rootView;

  @NonNull
  public final BTButton accountButton;

  @NonNull
  public final ImageView bannerImageView;

  @NonNull
  public final BTButton copyLinkButton;

  @NonNull
  public final ImageView emptyImageView;

  @NonNull
  public final TextView emptyLabel;

  @NonNull
  public final ConstraintLayout emptyView;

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

  /**
   * Assigned from the root itself rather than from a child lookup, so it always equals getRoot().
   */
  @NonNull
  public final BTFragmentConstraintLayout rootLayout;

  @NonNull
  public final ConstraintLayout topRoundCornerView;

  /**
   * Plain field assignment in parameter order; bind is responsible for rejecting nulls before
   * calling it.
   */
  private BtMainReferViewBinding(@NonNull BTFragmentConstraintLayout rootView,
      @NonNull BTButton accountButton, @NonNull ImageView bannerImageView,
      @NonNull BTButton copyLinkButton, @NonNull ImageView emptyImageView,
      @NonNull TextView emptyLabel, @NonNull ConstraintLayout emptyView,
      @NonNull NestedScrollView nestedScrollView, @NonNull TextView referralCodeLabelTextView,
      @NonNull TextView referralCodeTextView, @NonNull TextView referralLinkTextView,
      @NonNull RecyclerView referralsRecyclerView, @NonNull BTFragmentConstraintLayout rootLayout,
      @NonNull ConstraintLayout topRoundCornerView) {
    this.rootView = rootView;
    this.accountButton = accountButton;
    this.bannerImageView = bannerImageView;
    this.copyLinkButton = copyLinkButton;
    this.emptyImageView = emptyImageView;
    this.emptyLabel = emptyLabel;
    this.emptyView = emptyView;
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
  public BTFragmentConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtMainReferViewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout params from XML are not applied and the view is
    // left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtMainReferViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching and from returning the parent; attaching is
    // done below with addView, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.bt_main_refer_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtMainReferViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A break jumps to the throw after this block, with id still naming the failed lookup. Lookups
    // follow field order, so if emptyLabel and topRoundCornerView were both absent, the error
    // would name emptyLabel.
    missingId: {
      id = R.id.accountButton;
      BTButton accountButton = rootView.findViewById(id);
      if (accountButton == null) {
        break missingId;
      }

      id = R.id.bannerImageView;
      ImageView bannerImageView = rootView.findViewById(id);
      if (bannerImageView == null) {
        break missingId;
      }

      id = R.id.copyLinkButton;
      BTButton copyLinkButton = rootView.findViewById(id);
      if (copyLinkButton == null) {
        break missingId;
      }

      id = R.id.emptyImageView;
      ImageView emptyImageView = rootView.findViewById(id);
      if (emptyImageView == null) {
        break missingId;
      }

      id = R.id.emptyLabel;
      TextView emptyLabel = rootView.findViewById(id);
      if (emptyLabel == null) {
        break missingId;
      }

      id = R.id.emptyView;
      ConstraintLayout emptyView = rootView.findViewById(id);
      if (emptyView == null) {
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

      // This step has no id and cannot cause the missing-view error; a root that is not a
      // BTFragmentConstraintLayout throws ClassCastException here, after the eleven lookups above
      // have succeeded.
      BTFragmentConstraintLayout rootLayout = (BTFragmentConstraintLayout) rootView;

      id = R.id.topRoundCornerView;
      ConstraintLayout topRoundCornerView = rootView.findViewById(id);
      if (topRoundCornerView == null) {
        break missingId;
      }

      // Reached only after all twelve lookups returned a view; the root is passed twice, once cast
      // here and once as rootLayout.
      return new BtMainReferViewBinding((BTFragmentConstraintLayout) rootView, accountButton,
          bannerImageView, copyLinkButton, emptyImageView, emptyLabel, emptyView, nestedScrollView,
          referralCodeLabelTextView, referralCodeTextView, referralLinkTextView, referralsRecyclerView,
          rootLayout, topRoundCornerView);
    }
    // Resolves the failed numeric id to its full package:type/entry resource name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
