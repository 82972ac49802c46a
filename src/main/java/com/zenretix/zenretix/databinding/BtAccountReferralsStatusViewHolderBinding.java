/*
 * Holds typed references to the views of the referral status row layout: a content container, four
 * text lines and a logo image. Either inflate overload turns the layout resource into a view tree
 * and hands its root to bind. bind finds each child by id and builds the holder, and it can also
 * be called on a root inflated elsewhere. All fields are final, so one holder describes one view
 * tree for its whole life. A child missing from the layout stops binding with an exception naming
 * its id, so the layout and this class must keep matching ids.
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

public final class BtAccountReferralsStatusViewHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentView;

  @NonNull
  public final TextView line1TextView;

  @NonNull
  public final TextView line2TextView;

  @NonNull
  public final TextView line3TextView;

  @NonNull
  public final TextView line4TextView;

  @NonNull
  public final ImageView logoImageView;

  /**
   * Not found by id: bind casts the root itself into this field, so it is the same object getRoot
   * returns.
   */
  @NonNull
  public final ConstraintLayout parentView;

  private BtAccountReferralsStatusViewHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentView, @NonNull TextView line1TextView,
      @NonNull TextView line2TextView, @NonNull TextView line3TextView,
      @NonNull TextView line4TextView, @NonNull ImageView logoImageView,
      @NonNull ConstraintLayout parentView) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.line1TextView = line1TextView;
    this.line2TextView = line2TextView;
    this.line3TextView = line3TextView;
    this.line4TextView = line4TextView;
    this.logoImageView = logoImageView;
    this.parentView = parentView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtAccountReferralsStatusViewHolderBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Passing no parent means the root gets no layout params from a container until it is added
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtAccountReferralsStatusViewHolderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, which makes the call return the inflated root instead of
    // parent; parent, when given, still supplies layout params. Attaching is done by hand below
    // and needs a non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.bt_account_referrals_status_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtAccountReferralsStatusViewHolderBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so breaking out leaves id holding the first child not
    // found in this order.
    missingId: {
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

      id = R.id.line3TextView;
      TextView line3TextView = rootView.findViewById(id);
      if (line3TextView == null) {
        break missingId;
      }

      id = R.id.line4TextView;
      TextView line4TextView = rootView.findViewById(id);
      if (line4TextView == null) {
        break missingId;
      }

      id = R.id.logoImageView;
      ImageView logoImageView = rootView.findViewById(id);
      if (logoImageView == null) {
        break missingId;
      }

      ConstraintLayout parentView = (ConstraintLayout) rootView;

      return new BtAccountReferralsStatusViewHolderBinding((ConstraintLayout) rootView,
          contentView, line1TextView, line2TextView, line3TextView, line4TextView, logoImageView,
          parentView);
    }
    // getResourceName turns the number into a readable name, such as one ending in
    // id/line1TextView, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
