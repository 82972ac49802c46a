/*
 * Binds one row of the likes list, whose ConstraintLayout root holds a single BTUserAvatar. The
 * inflate overloads inflate that row layout and pass the root to bind. bind resolves the avatar by
 * ID or throws a NullPointerException naming the missing ID.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;
import com.zenretix.zenretix.btcomponents.BTUserAvatar;

public final class BtMainActivityFeedLikesViewHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BTUserAvatar peopleAvatar;

  private BtMainActivityFeedLikesViewHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull BTUserAvatar peopleAvatar) {
    this.rootView = rootView;
    this.peopleAvatar = peopleAvatar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtMainActivityFeedLikesViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtMainActivityFeedLikesViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached. A true attachToParent adds the row afterward and needs a non-null parent.
    View root = inflater.inflate(R.layout.bt_main_activity_feed_likes_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtMainActivityFeedLikesViewHolderBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup the labeled block has one exit, but it keeps the same shape as the
    // other bindings so that id names the missing view.
    missingId: {
      id = R.id.peopleAvatar;
      BTUserAvatar peopleAvatar = rootView.findViewById(id);
      if (peopleAvatar == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root. Only the avatar is kept as a field; any other
      // children stay reachable through getRoot.
      return new BtMainActivityFeedLikesViewHolderBinding((ConstraintLayout) rootView, peopleAvatar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
