/*
 * Binds the contact-methods list item layout, whose root is a plain ConstraintLayout, to typed
 * references for its left and right image and text views. inflate builds the tree and hands it to
 * bind. bind resolves each child by ID and throws a NullPointerException naming the first one
 * missing, or returns an instance holding them in final fields. The root is reachable through
 * getRoot and through the public parentView field, which refer to the same object.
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

public final class BtAccountContactMethodsActivityListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView leftImageView;

  @NonNull
  public final TextView leftTextView;

  /**
   * Same object as the private root; bind sets it from a cast rather than by an ID lookup.
   */
  @NonNull
  public final ConstraintLayout parentView;

  @NonNull
  public final ImageView rightImageView;

  @NonNull
  public final TextView rightTextView;

  private BtAccountContactMethodsActivityListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView leftImageView, @NonNull TextView leftTextView,
      @NonNull ConstraintLayout parentView, @NonNull ImageView rightImageView,
      @NonNull TextView rightTextView) {
    this.rootView = rootView;
    this.leftImageView = leftImageView;
    this.leftTextView = leftTextView;
    this.parentView = parentView;
    this.rightImageView = rightImageView;
    this.rightTextView = rightTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtAccountContactMethodsActivityListItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtAccountContactMethodsActivityListItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching; a true attachToParent then adds the root to parent, which must
    // be non-null in that case.
    View root = inflater.inflate(R.layout.bt_account_contact_methods_activity_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtAccountContactMethodsActivityListItemBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to report its ID.
    int id;
    missingId: {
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

      // This cast sits between the left and right lookups. A missing left view is still reported
      // first, but a root that is not a ConstraintLayout throws ClassCastException before
      // rightImageView or rightTextView are checked.
      ConstraintLayout parentView = (ConstraintLayout) rootView;

      id = R.id.rightImageView;
      ImageView rightImageView = rootView.findViewById(id);
      if (rightImageView == null) {
        break missingId;
      }

      id = R.id.rightTextView;
      TextView rightTextView = rootView.findViewById(id);
      if (rightTextView == null) {
        break missingId;
      }

      return new BtAccountContactMethodsActivityListItemBinding((ConstraintLayout) rootView,
          leftImageView, leftTextView, parentView, rightImageView, rightTextView);
    }
    // id holds the ID whose lookup failed; for example, a missing rightTextView gives a message
    // ending in id/rightTextView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
