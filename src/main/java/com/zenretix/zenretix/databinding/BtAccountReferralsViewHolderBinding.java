/*
 * Holds typed references to the views of the referral row layout: an arrow image, a content
 * container, two text lines, a logo image and a linear text layout. inflate builds the view tree
 * from the layout resource and passes its root to bind. bind resolves each child by id in a fixed
 * order and constructs the holder. The root itself doubles as parentView. Binding fails with a
 * NullPointerException naming the first missing id, so ids in the layout and here must stay in
 * step.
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

public final class BtAccountReferralsViewHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView arrowImageView;

  @NonNull
  public final ConstraintLayout contentView;

  @NonNull
  public final TextView line1TextView;

  @NonNull
  public final TextView line2TextView;

  @NonNull
  public final ImageView logoImageView;

  /**
   * Same object as the root, taken by cast rather than by lookup.
   */
  @NonNull
  public final ConstraintLayout parentView;

  @NonNull
  public final LinearLayout textLayout;

  private BtAccountReferralsViewHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView arrowImageView, @NonNull ConstraintLayout contentView,
      @NonNull TextView line1TextView, @NonNull TextView line2TextView,
      @NonNull ImageView logoImageView, @NonNull ConstraintLayout parentView,
      @NonNull LinearLayout textLayout) {
    this.rootView = rootView;
    this.arrowImageView = arrowImageView;
    this.contentView = contentView;
    this.line1TextView = line1TextView;
    this.line2TextView = line2TextView;
    this.logoImageView = logoImageView;
    this.parentView = parentView;
    this.textLayout = textLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtAccountReferralsViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtAccountReferralsViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the line below so the inflater returns the new root, not parent;
    // attachToParent true with a null parent throws from addView.
    View root = inflater.inflate(R.layout.bt_account_referrals_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtAccountReferralsViewHolderBinding bind(@NonNull View rootView) {
    int id;
    // id always names the lookup in progress, so the message after the block reports the first
    // child that came back null.
    missingId: {
      id = R.id.arrowImageView;
      ImageView arrowImageView = rootView.findViewById(id);
      if (arrowImageView == null) {
        break missingId;
      }

      id = R.id.contentView;
      ConstraintLayout contentView = rootView.findViewById(id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.line1TextView;
      TextView line1TextView = rootView.findViewById(id);
      if (line1TextView == null) {
        break missingId;
      }

      id = R.id.line2TextView;
      TextView line2TextView = rootView.findViewById(id);
      if (line2TextView == null) {
        break missingId;
      }

      id = R.id.logoImageView;
      ImageView logoImageView = rootView.findViewById(id);
      if (logoImageView == null) {
        break missingId;
      }

      // The cast sits between lookups without touching id; a root that is not a ConstraintLayout
      // throws ClassCastException here, before textLayout is checked.
      ConstraintLayout parentView = (ConstraintLayout) rootView;

      id = R.id.textLayout;
      LinearLayout textLayout = rootView.findViewById(id);
      if (textLayout == null) {
        break missingId;
      }

      return new BtAccountReferralsViewHolderBinding((ConstraintLayout) rootView, arrowImageView,
          contentView, line1TextView, line2TextView, logoImageView, parentView, textLayout);
    }
    // Converts the failing numeric id to its resource name so the message reads as a name rather
    // than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
