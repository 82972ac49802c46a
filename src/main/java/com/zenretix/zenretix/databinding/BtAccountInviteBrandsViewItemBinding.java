/*
 * Binds one item of the invite-brands list: inflate builds the item layout and passes its root to
 * bind. bind finds a brand image, a brand name text and a LinearLayout group by id, then exposes
 * the root twice, as rootView and rootLayout. The root must be a ConstraintLayout. Any of the
 * three ids being absent ends binding with a NullPointerException that carries its resource name.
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

public final class BtAccountInviteBrandsViewItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView brandImageView;

  @NonNull
  public final TextView brandNameTextView;

  @NonNull
  public final LinearLayout groupView;

  @NonNull
  public final ConstraintLayout rootLayout;

  private BtAccountInviteBrandsViewItemBinding(@NonNull ConstraintLayout rootView,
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
  public static BtAccountInviteBrandsViewItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtAccountInviteBrandsViewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only, with attaching off; adding the item to the parent is
    // left to attachToParent and the addView below.
    View root = inflater.inflate(R.layout.bt_account_invite_brands_view_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtAccountInviteBrandsViewItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The three ids are tried in the order written, and the first absent one is reported. A layout
    // missing both brandNameTextView and groupView names brandNameTextView.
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

      // The cast is placed after all three lookups, so a missing child is reported before a wrong
      // root type is detected; rootLayout needs no lookup and cannot be missing.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      // rootView and rootLayout receive the same object.
      return new BtAccountInviteBrandsViewItemBinding((ConstraintLayout) rootView, brandImageView,
          brandNameTextView, groupView, rootLayout);
    }
    // The failed id is expanded into its package:id/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
