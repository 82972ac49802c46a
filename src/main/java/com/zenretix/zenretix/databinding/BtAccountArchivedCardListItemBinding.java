/*
 * Gives typed access to one archived-card list item layout: a ConstraintLayout root, exposed again
 * as rootLayout, and three TextViews, one of them restoreButton. inflate passes the inflated root
 * to bind, which finds the three text views by id and throws a NullPointerException naming the
 * first one absent. Otherwise bind builds the instance.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;

public final class BtAccountArchivedCardListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView brandNameTextView;

  /**
   * Typed as TextView, so callers get only TextView methods on it without a cast.
   */
  @NonNull
  public final TextView restoreButton;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView subtitleTextView;

  private BtAccountArchivedCardListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView brandNameTextView, @NonNull TextView restoreButton,
      @NonNull ConstraintLayout rootLayout, @NonNull TextView subtitleTextView) {
    this.rootView = rootView;
    this.brandNameTextView = brandNameTextView;
    this.restoreButton = restoreButton;
    this.rootLayout = rootLayout;
    this.subtitleTextView = subtitleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtAccountArchivedCardListItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtAccountArchivedCardListItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while not attaching gives the root that parent's layout params;
    // attaching, if asked, is a separate addView on a parent that must be non-null.
    View root = inflater.inflate(R.layout.bt_account_archived_card_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtAccountArchivedCardListItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      id = R.id.brandNameTextView;
      TextView brandNameTextView = rootView.findViewById(id);
      if (brandNameTextView == null) {
        break missingId;
      }

      id = R.id.restoreButton;
      TextView restoreButton = rootView.findViewById(id);
      if (restoreButton == null) {
        break missingId;
      }

      // Cast, not looked up: this is the root itself, so it needs no null check. A root that is
      // not a ConstraintLayout throws ClassCastException before subtitleTextView is searched.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.subtitleTextView;
      TextView subtitleTextView = rootView.findViewById(id);
      if (subtitleTextView == null) {
        break missingId;
      }

      return new BtAccountArchivedCardListItemBinding((ConstraintLayout) rootView, brandNameTextView,
          restoreButton, rootLayout, subtitleTextView);
    }
    // Only reached by a break; for example a missing restoreButton leaves id at R.id.restoreButton
    // and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
