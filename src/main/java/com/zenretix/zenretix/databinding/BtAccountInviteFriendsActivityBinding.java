/*
 * Binds the invite-friends screen, the largest binding here: inflate builds the layout and always
 * finishes in bind. bind searches for fifteen children by id under a BTConstraintLayout root,
 * among them the header, the app bar, brand image and message views, the friends ListView and the
 * search entry. It keeps them in final public fields set once by the private constructor.
 * rootLayout is the root itself rather than a looked-up child. The first absent id, in lookup
 * order, aborts binding with a NullPointerException naming it.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;
import com.zenretix.zenretix.btcomponents.BTButton;
import com.zenretix.zenretix.btcomponents.BTConstraintLayout;
import com.zenretix.zenretix.btcomponents.BTNavigationHeader;
import com.zenretix.zenretix.btcomponents.BTSearchTextEntryControl;
import com.google.android.material.appbar.AppBarLayout;

public final class BtAccountInviteFriendsActivityBinding implements ViewBinding {
  @NonNull
  private final BTConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ImageView bottomGradientBackground;

  @NonNull
  public final RelativeLayout brandImageVieLayout;

  @NonNull
  public final ImageView brandImageView;

  @NonNull
  public final TextView brandMessageTextView;

  @NonNull
  public final LinearLayout brandsSelectionView;

  @NonNull
  public final BTButton changeBrandButton;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final Button customPhoneNumberButton;

  @NonNull
  public final BTNavigationHeader headerView;

  @NonNull
  public final ListView listFriends;

  @NonNull
  public final LinearLayout listFriendsView;

  @NonNull
  public final TextView messageTextView;

  @NonNull
  public final TextView restrictionButtonTextView;

  /**
   * This is the same object as rootView, filled from the root cast in bind rather than from a
   * lookup.
   */
  @NonNull
  public final BTConstraintLayout rootLayout;

  @NonNull
  public final BTSearchTextEntryControl searchTextEntry;

  /**
   * Arguments are positional, and several share a type: three TextViews, two ImageViews, two
   * RelativeLayouts, two LinearLayouts and two BTConstraintLayouts. Swapping two of the same type
   * still compiles but silently binds the wrong views, so the order here must match the order in
   * bind.
   */
  private BtAccountInviteFriendsActivityBinding(@NonNull BTConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull ImageView bottomGradientBackground,
      @NonNull RelativeLayout brandImageVieLayout, @NonNull ImageView brandImageView,
      @NonNull TextView brandMessageTextView, @NonNull LinearLayout brandsSelectionView,
      @NonNull BTButton changeBrandButton, @NonNull RelativeLayout contentLayout,
      @NonNull Button customPhoneNumberButton, @NonNull BTNavigationHeader headerView,
      @NonNull ListView listFriends, @NonNull LinearLayout listFriendsView,
      @NonNull TextView messageTextView, @NonNull TextView restrictionButtonTextView,
      @NonNull BTConstraintLayout rootLayout,
      @NonNull BTSearchTextEntryControl searchTextEntry) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.bottomGradientBackground = bottomGradientBackground;
    this.brandImageVieLayout = brandImageVieLayout;
    this.brandImageView = brandImageView;
    this.brandMessageTextView = brandMessageTextView;
    this.brandsSelectionView = brandsSelectionView;
    this.changeBrandButton = changeBrandButton;
    this.contentLayout = contentLayout;
    this.customPhoneNumberButton = customPhoneNumberButton;
    this.headerView = headerView;
    this.listFriends = listFriends;
    this.listFriendsView = listFriendsView;
    this.messageTextView = messageTextView;
    this.restrictionButtonTextView = restrictionButtonTextView;
    this.rootLayout = rootLayout;
    this.searchTextEntry = searchTextEntry;
  }

  @Override
  @NonNull
  public BTConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtAccountInviteFriendsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root has no parent-derived layout params until a caller adds it
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtAccountInviteFriendsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent shapes layout params only, with attaching off; attachToParent alone decides
    // whether the addView below runs.
    View root = inflater.inflate(R.layout.bt_account_invite_friends_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtAccountInviteFriendsActivityBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Fifteen ids are checked in this order, and the first miss skips the rest. If headerView and
    // listFriends are both absent, headerView is reported because it comes first. Each assignment
    // also casts the found view to its declared type, so a different widget class at one of these
    // ids raises ClassCastException instead of the missing-view error.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = rootView.findViewById(id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.bottomGradientBackground;
      ImageView bottomGradientBackground = rootView.findViewById(id);
      if (bottomGradientBackground == null) {
        break missingId;
      }

      id = R.id.brandImageVieLayout;
      RelativeLayout brandImageVieLayout = rootView.findViewById(id);
      if (brandImageVieLayout == null) {
        break missingId;
      }

      id = R.id.brandImageView;
      ImageView brandImageView = rootView.findViewById(id);
      if (brandImageView == null) {
        break missingId;
      }

      id = R.id.brandMessageTextView;
      TextView brandMessageTextView = rootView.findViewById(id);
      if (brandMessageTextView == null) {
        break missingId;
      }

      id = R.id.brandsSelectionView;
      LinearLayout brandsSelectionView = rootView.findViewById(id);
      if (brandsSelectionView == null) {
        break missingId;
      }

      id = R.id.changeBrandButton;
      BTButton changeBrandButton = rootView.findViewById(id);
      if (changeBrandButton == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      RelativeLayout contentLayout = rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.customPhoneNumberButton;
      // This lookup expects a plain Button at this id, while changeBrandButton above expects a
      // BTButton.
      Button customPhoneNumberButton = rootView.findViewById(id);
      if (customPhoneNumberButton == null) {
        break missingId;
      }

      id = R.id.headerView;
      BTNavigationHeader headerView = rootView.findViewById(id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.listFriends;
      ListView listFriends = rootView.findViewById(id);
      if (listFriends == null) {
        break missingId;
      }

      id = R.id.listFriendsView;
      LinearLayout listFriendsView = rootView.findViewById(id);
      if (listFriendsView == null) {
        break missingId;
      }

      id = R.id.messageTextView;
      TextView messageTextView = rootView.findViewById(id);
      if (messageTextView == null) {
        break missingId;
      }

      id = R.id.restrictionButtonTextView;
      TextView restrictionButtonTextView = rootView.findViewById(id);
      if (restrictionButtonTextView == null) {
        break missingId;
      }

      // The root cast comes before the searchTextEntry lookup, so a root that is not a
      // BTConstraintLayout fails with ClassCastException even when searchTextEntry is also absent.
      BTConstraintLayout rootLayout = (BTConstraintLayout) rootView;

      id = R.id.searchTextEntry;
      BTSearchTextEntryControl searchTextEntry = rootView.findViewById(id);
      if (searchTextEntry == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order exactly, with the root passed twice, as
      // rootView first and as rootLayout second to last.
      return new BtAccountInviteFriendsActivityBinding((BTConstraintLayout) rootView, appBarLayout,
          bottomGradientBackground, brandImageVieLayout, brandImageView, brandMessageTextView,
          brandsSelectionView, changeBrandButton, contentLayout, customPhoneNumberButton, headerView,
          listFriends, listFriendsView, messageTextView, restrictionButtonTextView, rootLayout,
          searchTextEntry);
    }
    // The id that failed is resolved to its package:id/entry name, so the exception states which
    // of the fifteen views was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
