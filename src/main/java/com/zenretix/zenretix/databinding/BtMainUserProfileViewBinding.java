/*
 * Maps the bt_main_user_profile_view layout onto typed fields: avatar, toolbar and app bar, perks
 * and organization sections, a list, and an embedded guest layout. The root must be a
 * BTFragmentConstraintLayout. inflate builds the tree and calls bind. bind makes 25 ID lookups in
 * a fixed order, stops at the first one that returns null, and throws with that ID's resource
 * name. The guestView child is not kept as a raw view but wrapped in its own
 * BtMainUserProfileGuestViewBinding, so the guest layout's widgets are reached through that nested
 * holder.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;
import com.zenretix.zenretix.btcomponents.BTFragmentConstraintLayout;
import com.zenretix.zenretix.btcomponents.BTUserAvatar;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public final class BtMainUserProfileViewBinding implements ViewBinding {
  @NonNull
  private final BTFragmentConstraintLayout rootView;

  /**
   * Declared with the custom avatar type. The view with this ID must be a BTUserAvatar, or the
   * typed assignment in bind throws ClassCastException.
   */
  @NonNull
  public final BTUserAvatar accountAvatar;

  @NonNull
  public final ConstraintLayout accountMenuView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final RelativeLayout zenretixPerksButton;

  @NonNull
  public final TextView zenretixPerksJoinTextView;

  @NonNull
  public final LinearLayout zenretixPerksJoinView;

  @NonNull
  public final TextView zenretixPerksMemberTextView;

  @NonNull
  public final ConstraintLayout zenretixPerksMemberView;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbarLayout;

  @NonNull
  public final ConstraintLayout contentView;

  @NonNull
  public final View dividerTop;

  /**
   * A nested binding rather than a View. Its root is the view found under ID guestView, and its
   * own fields were resolved during this class's bind.
   */
  @NonNull
  public final BtMainUserProfileGuestViewBinding guestView;

  @NonNull
  public final ListView listView;

  @NonNull
  public final TextView nameTextView;

  @NonNull
  public final LinearLayout nameView;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final RelativeLayout organizationButton;

  @NonNull
  public final ImageView organizationImageView;

  @NonNull
  public final TextView organizationNameTextView;

  @NonNull
  public final LinearLayout organizationPerksButtonsView;

  @NonNull
  public final LinearLayout organizationSelectView;

  @NonNull
  public final LinearLayout organizationSelectedView;

  @NonNull
  public final LinearLayout profileView;

  /**
   * Public alias of the private rootView; both hold the same object.
   */
  @NonNull
  public final BTFragmentConstraintLayout rootLayout;

  @NonNull
  public final Toolbar toolBar;

  @NonNull
  public final TextView usernameTextView;

  private BtMainUserProfileViewBinding(@NonNull BTFragmentConstraintLayout rootView,
      @NonNull BTUserAvatar accountAvatar, @NonNull ConstraintLayout accountMenuView,
      @NonNull AppBarLayout appBarLayout, @NonNull RelativeLayout zenretixPerksButton,
      @NonNull TextView zenretixPerksJoinTextView, @NonNull LinearLayout zenretixPerksJoinView,
      @NonNull TextView zenretixPerksMemberTextView, @NonNull ConstraintLayout zenretixPerksMemberView,
      @NonNull CollapsingToolbarLayout collapsingToolbarLayout,
      @NonNull ConstraintLayout contentView, @NonNull View dividerTop,
      @NonNull BtMainUserProfileGuestViewBinding guestView, @NonNull ListView listView,
      @NonNull TextView nameTextView, @NonNull LinearLayout nameView,
      @NonNull NestedScrollView nestedScrollView, @NonNull RelativeLayout organizationButton,
      @NonNull ImageView organizationImageView, @NonNull TextView organizationNameTextView,
      @NonNull LinearLayout organizationPerksButtonsView,
      @NonNull LinearLayout organizationSelectView,
      @NonNull LinearLayout organizationSelectedView, @NonNull LinearLayout profileView,
      @NonNull BTFragmentConstraintLayout rootLayout, @NonNull Toolbar toolBar,
      @NonNull TextView usernameTextView) {
    this.rootView = rootView;
    this.accountAvatar = accountAvatar;
    this.accountMenuView = accountMenuView;
    this.appBarLayout = appBarLayout;
    this.zenretixPerksButton = zenretixPerksButton;
    this.zenretixPerksJoinTextView = zenretixPerksJoinTextView;
    this.zenretixPerksJoinView = zenretixPerksJoinView;
    this.zenretixPerksMemberTextView = zenretixPerksMemberTextView;
    this.zenretixPerksMemberView = zenretixPerksMemberView;
    this.collapsingToolbarLayout = collapsingToolbarLayout;
    this.contentView = contentView;
    this.dividerTop = dividerTop;
    this.guestView = guestView;
    this.listView = listView;
    this.nameTextView = nameTextView;
    this.nameView = nameView;
    this.nestedScrollView = nestedScrollView;
    this.organizationButton = organizationButton;
    this.organizationImageView = organizationImageView;
    this.organizationNameTextView = organizationNameTextView;
    this.organizationPerksButtonsView = organizationPerksButtonsView;
    this.organizationSelectView = organizationSelectView;
    this.organizationSelectedView = organizationSelectedView;
    this.profileView = profileView;
    this.rootLayout = rootLayout;
    this.toolBar = toolBar;
    this.usernameTextView = usernameTextView;
  }

  @Override
  @NonNull
  public BTFragmentConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtMainUserProfileViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent-based layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtMainUserProfileViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params during inflation, and attaching is left to the addView
    // call below so that bind always receives the layout's own root.
    View root = inflater.inflate(R.layout.bt_main_user_profile_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtMainUserProfileViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before every search, so after a break it names the first absent view. For example,
    // if the first eleven lookups succeed and guestView is absent, id holds R.id.guestView and the
    // later IDs are never checked.
    missingId: {
      id = R.id.accountAvatar;
      // findViewById returns a generic type, so assigning it to a BTUserAvatar local performs a
      // cast. A view of the wrong type fails here with ClassCastException instead of taking the
      // break.
      BTUserAvatar accountAvatar = rootView.findViewById(id);
      if (accountAvatar == null) {
        break missingId;
      }

      id = R.id.accountMenuView;
      ConstraintLayout accountMenuView = rootView.findViewById(id);
      if (accountMenuView == null) {
        break missingId;
      }

      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = rootView.findViewById(id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.zenretixPerksButton;
      RelativeLayout zenretixPerksButton = rootView.findViewById(id);
      if (zenretixPerksButton == null) {
        break missingId;
      }

      id = R.id.zenretixPerksJoinTextView;
      TextView zenretixPerksJoinTextView = rootView.findViewById(id);
      if (zenretixPerksJoinTextView == null) {
        break missingId;
      }

      id = R.id.zenretixPerksJoinView;
      LinearLayout zenretixPerksJoinView = rootView.findViewById(id);
      if (zenretixPerksJoinView == null) {
        break missingId;
      }

      id = R.id.zenretixPerksMemberTextView;
      TextView zenretixPerksMemberTextView = rootView.findViewById(id);
      if (zenretixPerksMemberTextView == null) {
        break missingId;
      }

      id = R.id.zenretixPerksMemberView;
      ConstraintLayout zenretixPerksMemberView = rootView.findViewById(id);
      if (zenretixPerksMemberView == null) {
        break missingId;
      }

      id = R.id.collapsingToolbarLayout;
      CollapsingToolbarLayout collapsingToolbarLayout = rootView.findViewById(id);
      if (collapsingToolbarLayout == null) {
        break missingId;
      }

      id = R.id.contentView;
      ConstraintLayout contentView = rootView.findViewById(id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.dividerTop;
      View dividerTop = rootView.findViewById(id);
      if (dividerTop == null) {
        break missingId;
      }

      id = R.id.guestView;
      // Found as a plain View, because only the binding built from it is kept.
      View guestView = rootView.findViewById(id);
      if (guestView == null) {
        break missingId;
      }
      // Runs only after the null check, so the nested bind never receives null. Anything it throws
      // leaves this method uncaught, carrying its own message rather than the one built below.
      BtMainUserProfileGuestViewBinding binding_guestView = BtMainUserProfileGuestViewBinding.bind(guestView);

      id = R.id.listView;
      ListView listView = rootView.findViewById(id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.nameTextView;
      TextView nameTextView = rootView.findViewById(id);
      if (nameTextView == null) {
        break missingId;
      }

      id = R.id.nameView;
      LinearLayout nameView = rootView.findViewById(id);
      if (nameView == null) {
        break missingId;
      }

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = rootView.findViewById(id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.organizationButton;
      RelativeLayout organizationButton = rootView.findViewById(id);
      if (organizationButton == null) {
        break missingId;
      }

      id = R.id.organizationImageView;
      ImageView organizationImageView = rootView.findViewById(id);
      if (organizationImageView == null) {
        break missingId;
      }

      id = R.id.organizationNameTextView;
      TextView organizationNameTextView = rootView.findViewById(id);
      if (organizationNameTextView == null) {
        break missingId;
      }

      id = R.id.organizationPerksButtonsView;
      LinearLayout organizationPerksButtonsView = rootView.findViewById(id);
      if (organizationPerksButtonsView == null) {
        break missingId;
      }

      id = R.id.organizationSelectView;
      LinearLayout organizationSelectView = rootView.findViewById(id);
      if (organizationSelectView == null) {
        break missingId;
      }

      id = R.id.organizationSelectedView;
      LinearLayout organizationSelectedView = rootView.findViewById(id);
      if (organizationSelectedView == null) {
        break missingId;
      }

      id = R.id.profileView;
      LinearLayout profileView = rootView.findViewById(id);
      if (profileView == null) {
        break missingId;
      }

      // A cast placed between lookups. A root of the wrong type therefore fails only after the
      // first 23 IDs are found; any missing ID before it throws NullPointerException first.
      BTFragmentConstraintLayout rootLayout = (BTFragmentConstraintLayout) rootView;

      id = R.id.toolBar;
      Toolbar toolBar = rootView.findViewById(id);
      if (toolBar == null) {
        break missingId;
      }

      id = R.id.usernameTextView;
      TextView usernameTextView = rootView.findViewById(id);
      if (usernameTextView == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The root is cast again for the rootView
      // parameter, which gives rootView and rootLayout the same reference.
      return new BtMainUserProfileViewBinding((BTFragmentConstraintLayout) rootView, accountAvatar,
          accountMenuView, appBarLayout, zenretixPerksButton, zenretixPerksJoinTextView,
          zenretixPerksJoinView, zenretixPerksMemberTextView, zenretixPerksMemberView,
          collapsingToolbarLayout, contentView, dividerTop, binding_guestView, listView,
          nameTextView, nameView, nestedScrollView, organizationButton, organizationImageView,
          organizationNameTextView, organizationPerksButtonsView, organizationSelectView,
          organizationSelectedView, profileView, rootLayout, toolBar, usernameTextView);
    }
    // getResourceName turns the stored ID into a package:id/name string, for example one ending in
    // id/guestView in the case above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
