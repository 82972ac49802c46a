/*
 * Gives typed access to the views of the referral status screen: a navigation header, title and
 * message texts, the referrals list, and an empty-state container with its image. inflate builds
 * the tree and passes it to bind, or a caller calls bind directly. All six lookups must succeed,
 * so the layout has to contain both the list and the empty state at once. The first id not found
 * throws a NullPointerException.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;
import com.zenretix.zenretix.btcomponents.BTConstraintLayout;
import com.zenretix.zenretix.btcomponents.BTNavigationHeader;

public final class BtAccountReferralsStatusActivityBinding implements ViewBinding {
  @NonNull
  private final BTConstraintLayout rootView;

  /**
   * Bound whether or not it is showing; this class never changes any visibility, so switching
   * between this view and referralsRecyclerView is up to the caller.
   */
  @NonNull
  public final ConstraintLayout emptyView;

  @NonNull
  public final ImageView emptyViewImageView;

  @NonNull
  public final BTNavigationHeader headerView;

  @NonNull
  public final TextView messageTextView;

  @NonNull
  public final RecyclerView referralsRecyclerView;

  @NonNull
  public final BTConstraintLayout rootLayout;

  @NonNull
  public final TextView titleTextView;

  /**
   * Called only from bind. messageTextView and titleTextView share a type, so swapping them in the
   * call below would still compile and would put each text in the other's view.
   */
  private BtAccountReferralsStatusActivityBinding(@NonNull BTConstraintLayout rootView,
      @NonNull ConstraintLayout emptyView, @NonNull ImageView emptyViewImageView,
      @NonNull BTNavigationHeader headerView, @NonNull TextView messageTextView,
      @NonNull RecyclerView referralsRecyclerView, @NonNull BTConstraintLayout rootLayout,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.emptyViewImageView = emptyViewImageView;
    this.headerView = headerView;
    this.messageTextView = messageTextView;
    this.referralsRecyclerView = referralsRecyclerView;
    this.rootLayout = rootLayout;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public BTConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtAccountReferralsStatusActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater uses parent only for layout parameters; addView attaches the view when
   * attachToParent is true, and then parent must not be null.
   */
  @NonNull
  public static BtAccountReferralsStatusActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bt_account_referrals_status_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtAccountReferralsStatusActivityBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.emptyView;
      // findViewById searches from the root through all its descendants. A view with this id but
      // another type throws ClassCastException on assignment rather than breaking out.
      ConstraintLayout emptyView = rootView.findViewById(id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.emptyViewImageView;
      ImageView emptyViewImageView = rootView.findViewById(id);
      if (emptyViewImageView == null) {
        break missingId;
      }

      id = R.id.headerView;
      BTNavigationHeader headerView = rootView.findViewById(id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.messageTextView;
      TextView messageTextView = rootView.findViewById(id);
      if (messageTextView == null) {
        break missingId;
      }

      id = R.id.referralsRecyclerView;
      RecyclerView referralsRecyclerView = rootView.findViewById(id);
      if (referralsRecyclerView == null) {
        break missingId;
      }

      // The cast runs before titleTextView is checked, so a root that is not a BTConstraintLayout
      // fails with ClassCastException even when that id is missing too.
      BTConstraintLayout rootLayout = (BTConstraintLayout) rootView;

      id = R.id.titleTextView;
      TextView titleTextView = rootView.findViewById(id);
      if (titleTextView == null) {
        break missingId;
      }

      return new BtAccountReferralsStatusActivityBinding((BTConstraintLayout) rootView, emptyView,
          emptyViewImageView, headerView, messageTextView, referralsRecyclerView, rootLayout,
          titleTextView);
    }
    // The message carries the full name, e.g. "com.zenretix.zenretix:id/titleTextView".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
