/*
 * Holds typed references to a reusable information row with a left image and text, a center text,
 * a right text and a red dot view. inflate builds the row from its layout resource and passes the
 * root to bind. Other holders call bind directly on rows included in their own layouts, such as
 * the social accounts screen. bind resolves each child by id in order and throws naming the first
 * missing one. The root ConstraintLayout is exposed both by getRoot and as itemRootLayout.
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

public final class BtAccountUserInformationViewItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView centerTextView;

  /**
   * Same object as rootView, obtained by casting the root.
   */
  @NonNull
  public final ConstraintLayout itemRootLayout;

  @NonNull
  public final ImageView leftImageView;

  @NonNull
  public final TextView leftTextView;

  @NonNull
  public final View redDotView;

  @NonNull
  public final TextView rightTextView;

  private BtAccountUserInformationViewItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView centerTextView, @NonNull ConstraintLayout itemRootLayout,
      @NonNull ImageView leftImageView, @NonNull TextView leftTextView, @NonNull View redDotView,
      @NonNull TextView rightTextView) {
    this.rootView = rootView;
    this.centerTextView = centerTextView;
    this.itemRootLayout = itemRootLayout;
    this.leftImageView = leftImageView;
    this.leftTextView = leftTextView;
    this.redDotView = redDotView;
    this.rightTextView = rightTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtAccountUserInformationViewItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtAccountUserInformationViewItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is inflated unattached so the call returns the row itself; attaching, when asked
    // for, happens below and needs a non-null parent.
    View root = inflater.inflate(R.layout.bt_account_user_information_view_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtAccountUserInformationViewItemBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress, so breaking out reports the first child that was not
    // found.
    missingId: {
      id = R.id.centerTextView;
      TextView centerTextView = rootView.findViewById(id);
      if (centerTextView == null) {
        break missingId;
      }

      // This cast runs before the remaining lookups, so a root of another class throws
      // ClassCastException even if later ids are missing too.
      ConstraintLayout itemRootLayout = (ConstraintLayout) rootView;

      id = R.id.leftImageView;
      ImageView leftImageView = rootView.findViewById(id);
      if (leftImageView == null) {
        break missingId;
      }

      id = R.id.leftTextView;
      TextView leftTextView = rootView.findViewById(id);
      if (leftTextView == null) {
        break missingId;
      }

      id = R.id.redDotView;
      // Plain View type, so the element with this id may be of any view class.
      View redDotView = rootView.findViewById(id);
      if (redDotView == null) {
        break missingId;
      }

      id = R.id.rightTextView;
      TextView rightTextView = rootView.findViewById(id);
      if (rightTextView == null) {
        break missingId;
      }

      return new BtAccountUserInformationViewItemBinding((ConstraintLayout) rootView,
          centerTextView, itemRootLayout, leftImageView, leftTextView, redDotView, rightTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
