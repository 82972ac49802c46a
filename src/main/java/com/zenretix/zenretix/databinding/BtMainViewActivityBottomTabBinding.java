/*
 * Maps the bt_main_view_activity_bottom_tab layout, a LinearLayout tab bar, onto typed fields.
 * Most of its entries pair a clickable LinearLayout with an icon ImageView and a label TextView,
 * and three BTBadge views are included. It can be inflated on its own, and it is also reached from
 * BtMainViewActivityBinding, which calls bind on the view with ID tabLayout. bind makes 18 ID
 * lookups in a fixed order and throws on the first missing one; tabRootLayout is the cast root,
 * not a lookup.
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
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;
import com.zenretix.zenretix.btcomponents.BTBadge;

public final class BtMainViewActivityBottomTabBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * One of three BTBadge fields. A view of another type under this ID fails the typed assignment
   * in bind with ClassCastException.
   */
  @NonNull
  public final BTBadge accountBadge;

  @NonNull
  public final BTBadge activityBadge;

  @NonNull
  public final LinearLayout navAccountButton;

  @NonNull
  public final ImageView navAccountImageView;

  @NonNull
  public final TextView navAccountLabel;

  @NonNull
  public final LinearLayout navActivityButton;

  @NonNull
  public final ImageView navActivityImageView;

  @NonNull
  public final TextView navActivityLabel;

  /**
   * The only earn field. No button or label for earn is bound, just this icon.
   */
  @NonNull
  public final ImageView navEarnImageView;

  @NonNull
  public final LinearLayout navReferButton;

  @NonNull
  public final ImageView navReferImageView;

  @NonNull
  public final TextView navReferLabel;

  /**
   * Shop is bound by button and label only; no shop image field is bound.
   */
  @NonNull
  public final LinearLayout navShopButton;

  @NonNull
  public final TextView navShopLabel;

  @NonNull
  public final LinearLayout navWalletButton;

  @NonNull
  public final ImageView navWalletImageView;

  @NonNull
  public final TextView navWalletLabel;

  /**
   * The root itself, the same reference that getRoot returns.
   */
  @NonNull
  public final LinearLayout tabRootLayout;

  @NonNull
  public final BTBadge walletBadge;

  private BtMainViewActivityBottomTabBinding(@NonNull LinearLayout rootView,
      @NonNull BTBadge accountBadge, @NonNull BTBadge activityBadge,
      @NonNull LinearLayout navAccountButton, @NonNull ImageView navAccountImageView,
      @NonNull TextView navAccountLabel, @NonNull LinearLayout navActivityButton,
      @NonNull ImageView navActivityImageView, @NonNull TextView navActivityLabel,
      @NonNull ImageView navEarnImageView, @NonNull LinearLayout navReferButton,
      @NonNull ImageView navReferImageView, @NonNull TextView navReferLabel,
      @NonNull LinearLayout navShopButton, @NonNull TextView navShopLabel,
      @NonNull LinearLayout navWalletButton, @NonNull ImageView navWalletImageView,
      @NonNull TextView navWalletLabel, @NonNull LinearLayout tabRootLayout,
      @NonNull BTBadge walletBadge) {
    this.rootView = rootView;
    this.accountBadge = accountBadge;
    this.activityBadge = activityBadge;
    this.navAccountButton = navAccountButton;
    this.navAccountImageView = navAccountImageView;
    this.navAccountLabel = navAccountLabel;
    this.navActivityButton = navActivityButton;
    this.navActivityImageView = navActivityImageView;
    this.navActivityLabel = navActivityLabel;
    this.navEarnImageView = navEarnImageView;
    this.navReferButton = navReferButton;
    this.navReferImageView = navReferImageView;
    this.navReferLabel = navReferLabel;
    this.navShopButton = navShopButton;
    this.navShopLabel = navShopLabel;
    this.navWalletButton = navWalletButton;
    this.navWalletImageView = navWalletImageView;
    this.navWalletLabel = navWalletLabel;
    this.tabRootLayout = tabRootLayout;
    this.walletBadge = walletBadge;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtMainViewActivityBottomTabBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root stays detached without parent-based layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtMainViewActivityBottomTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params, and attaching waits for the addView call below, so bind
    // always receives the tab bar's own root.
    View root = inflater.inflate(R.layout.bt_main_view_activity_bottom_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtMainViewActivityBottomTabBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is assigned before each search, so a break leaves it naming the first absent view. For
    // example, if accountBadge and activityBadge are found but navAccountButton is not, id holds
    // R.id.navAccountButton.
    missingId: {
      id = R.id.accountBadge;
      // Assigning the generic findViewById result to a BTBadge local casts it, so a wrong view
      // type throws ClassCastException here rather than breaking out.
      BTBadge accountBadge = rootView.findViewById(id);
      if (accountBadge == null) {
        break missingId;
      }

      id = R.id.activityBadge;
      BTBadge activityBadge = rootView.findViewById(id);
      if (activityBadge == null) {
        break missingId;
      }

      id = R.id.navAccountButton;
      LinearLayout navAccountButton = rootView.findViewById(id);
      if (navAccountButton == null) {
        break missingId;
      }

      id = R.id.navAccountImageView;
      ImageView navAccountImageView = rootView.findViewById(id);
      if (navAccountImageView == null) {
        break missingId;
      }

      id = R.id.navAccountLabel;
      TextView navAccountLabel = rootView.findViewById(id);
      if (navAccountLabel == null) {
        break missingId;
      }

      id = R.id.navActivityButton;
      LinearLayout navActivityButton = rootView.findViewById(id);
      if (navActivityButton == null) {
        break missingId;
      }

      id = R.id.navActivityImageView;
      ImageView navActivityImageView = rootView.findViewById(id);
      if (navActivityImageView == null) {
        break missingId;
      }

      id = R.id.navActivityLabel;
      TextView navActivityLabel = rootView.findViewById(id);
      if (navActivityLabel == null) {
        break missingId;
      }

      id = R.id.navEarnImageView;
      ImageView navEarnImageView = rootView.findViewById(id);
      if (navEarnImageView == null) {
        break missingId;
      }

      id = R.id.navReferButton;
      LinearLayout navReferButton = rootView.findViewById(id);
      if (navReferButton == null) {
        break missingId;
      }

      id = R.id.navReferImageView;
      ImageView navReferImageView = rootView.findViewById(id);
      if (navReferImageView == null) {
        break missingId;
      }

      id = R.id.navReferLabel;
      TextView navReferLabel = rootView.findViewById(id);
      if (navReferLabel == null) {
        break missingId;
      }

      id = R.id.navShopButton;
      LinearLayout navShopButton = rootView.findViewById(id);
      if (navShopButton == null) {
        break missingId;
      }

      id = R.id.navShopLabel;
      TextView navShopLabel = rootView.findViewById(id);
      if (navShopLabel == null) {
        break missingId;
      }

      id = R.id.navWalletButton;
      LinearLayout navWalletButton = rootView.findViewById(id);
      if (navWalletButton == null) {
        break missingId;
      }

      id = R.id.navWalletImageView;
      ImageView navWalletImageView = rootView.findViewById(id);
      if (navWalletImageView == null) {
        break missingId;
      }

      id = R.id.navWalletLabel;
      TextView navWalletLabel = rootView.findViewById(id);
      if (navWalletLabel == null) {
        break missingId;
      }

      // A cast placed after the seventeenth lookup (navWalletLabel). A root that is not a
      // LinearLayout throws ClassCastException only once those IDs are found; walletBadge is
      // checked after it.
      LinearLayout tabRootLayout = (LinearLayout) rootView;

      id = R.id.walletBadge;
      BTBadge walletBadge = rootView.findViewById(id);
      if (walletBadge == null) {
        break missingId;
      }

      // Reached only when all 18 lookups succeed. The root is cast again for rootView, so rootView
      // and tabRootLayout share one reference.
      return new BtMainViewActivityBottomTabBinding((LinearLayout) rootView, accountBadge,
          activityBadge, navAccountButton, navAccountImageView, navAccountLabel, navActivityButton,
          navActivityImageView, navActivityLabel, navEarnImageView, navReferButton, navReferImageView,
          navReferLabel, navShopButton, navShopLabel, navWalletButton, navWalletImageView,
          navWalletLabel, tabRootLayout, walletBadge);
    }
    // Reached only through a break. getResourceName gives a package:id/name string, for example
    // one ending in id/navAccountButton in the case above, for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
