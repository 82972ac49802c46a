/*
 * Binds the badge layout: a RelativeLayout root holding two TextViews, one of them a
 * rounded-corner variant. inflate builds the tree and calls bind, which resolves both text views
 * by id and throws if either is missing. Callers then work with the two text views directly
 * through the public fields.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;

public final class BtComponentBadgeBinding implements ViewBinding {
  /**
   * Held privately and returned by getRoot; this binding has no public field for the root.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView badgeRoundCornerTextView;

  @NonNull
  public final TextView badgeTextView;

  private BtComponentBadgeBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView badgeRoundCornerTextView, @NonNull TextView badgeTextView) {
    this.rootView = rootView;
    this.badgeRoundCornerTextView = badgeRoundCornerTextView;
    this.badgeTextView = badgeTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtComponentBadgeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtComponentBadgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflated RelativeLayout as the return value; parent only contributes layout
    // params, and the optional addView needs parent to be non-null.
    View root = inflater.inflate(R.layout.bt_component_badge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtComponentBadgeBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its ID in id.
    int id;
    // badgeRoundCornerTextView is checked first, so if both text views are absent the message
    // names it alone.
    missingId: {
      id = R.id.badgeRoundCornerTextView;
      TextView badgeRoundCornerTextView = rootView.findViewById(id);
      if (badgeRoundCornerTextView == null) {
        break missingId;
      }

      id = R.id.badgeTextView;
      TextView badgeTextView = rootView.findViewById(id);
      if (badgeTextView == null) {
        break missingId;
      }

      // The root is cast only here, after both lookups pass; a non-RelativeLayout root throws
      // ClassCastException.
      return new BtComponentBadgeBinding((RelativeLayout) rootView, badgeRoundCornerTextView,
          badgeTextView);
    }
    // Maps the id held at the break to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
