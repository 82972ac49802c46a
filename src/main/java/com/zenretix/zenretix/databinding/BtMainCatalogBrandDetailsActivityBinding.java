/*
 * Holds typed references to the views of the R.layout.bt_main_catalog_brand_details_activity
 * layout, found once so callers can reach them without repeated lookups. Callers either use
 * inflate, which builds the view tree and hands it to bind, or call bind directly on a tree they
 * already have. bind searches beneath the given root for each required ID in a fixed order. It
 * stops at the first ID that is absent and throws; otherwise it passes every result to the private
 * constructor. The resulting object is immutable: each field is final and set once, and getRoot
 * returns the top of the tree.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;
import com.zenretix.zenretix.btcomponents.BTConstraintLayout;
import com.zenretix.zenretix.btcomponents.BTUserAvatar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Implements ViewBinding so code that only knows that interface can still obtain the root through
 * getRoot. The class is final and its only constructor is private, so instances come solely from
 * bind or from the inflate overloads, which route through bind.
 */
public final class BtMainCatalogBrandDetailsActivityBinding implements ViewBinding {
  /**
   * Top of the bound tree, kept private and exposed through getRoot. bind casts the passed view to
   * BTConstraintLayout, so any other root type fails with ClassCastException, unless an earlier
   * missing ID has already thrown.
   */
  @NonNull
  private final BTConstraintLayout rootView;

  /**
   * Each public view field refers to a descendant found by its matching R.id value in bind. None
   * can be null, because bind throws instead of building a binding with a missing view.
   */
  @NonNull
  public final RecyclerView bankAccountsRecyclerView;

  @NonNull
  public final TextView bankAccountsTitleTextView;

  @NonNull
  public final ImageView brandHeaderImageView;

  @NonNull
  public final ImageView brandIconBackgroundImageView;

  /**
   * Typed as BTUserAvatar, not a plain ImageView. In bind, the generic result of findViewById is
   * assigned to this type, so a view with this ID of any other class raises ClassCastException
   * during binding.
   */
  @NonNull
  public final BTUserAvatar brandIconImageView;

  @NonNull
  public final TableLayout brandNameTableLayout;

  @NonNull
  public final TextView brandNameTextView;

  @NonNull
  public final TextView brandTagLineTextView;

  @NonNull
  public final LinearLayout buttonsContainerLinearLayout;

  @NonNull
  public final FloatingActionButton closeButton;

  @NonNull
  public final LinearLayout descriptionContentLinearLayout;

  @NonNull
  public final TextView descriptionTextView;

  @NonNull
  public final TextView descriptionTitleTextView;

  @NonNull
  public final LinearLayout earnContentLinearLayout;

  @NonNull
  public final ImageView earnPerksImageView;

  @NonNull
  public final TextView earnPerksTextView;

  @NonNull
  public final LinearLayout earnPerksView;

  @NonNull
  public final ImageView earnSendToFriendImageView;

  @NonNull
  public final TextView earnSendToFriendTextView;

  @NonNull
  public final LinearLayout earnSendToFriendView;

  @NonNull
  public final ImageView earnSendToSelfImageView;

  @NonNull
  public final TextView earnSendToSelfTextView;

  @NonNull
  public final LinearLayout earnSendToSelfView;

  @NonNull
  public final ImageView earnShopOnlineImageView;

  @NonNull
  public final TextView earnShopOnlineTextView;

  @NonNull
  public final LinearLayout earnShopOnlineView;

  @NonNull
  public final TextView earnTitleTextView;

  @NonNull
  public final ImageView favoriteImageView;

  @NonNull
  public final RecyclerView promotionsBannerRecyclerView;

  @NonNull
  public final TextView promotionsTitleTextView;

  /**
   * Same object as rootView. bind fills it by casting the root itself instead of searching for an
   * ID, so both fields always refer to the top of the tree.
   */
  @NonNull
  public final BTConstraintLayout rootLayout;

  @NonNull
  public final LinearLayout sendToFriendButton;

  @NonNull
  public final ImageView sendToFriendImageView;

  @NonNull
  public final TextView sendToFriendPointsTextView;

  @NonNull
  public final TextView sendToFriendTextView;

  @NonNull
  public final LinearLayout sendToSelfButton;

  @NonNull
  public final ImageView sendToSelfImageView;

  @NonNull
  public final TextView sendToSelfPointsTextView;

  @NonNull
  public final TextView sendToSelfTextView;

  @NonNull
  public final LinearLayout shopOnlineButton;

  @NonNull
  public final TextView shopOnlinePointsTextView;

  /**
   * Only stores the references it receives; it checks nothing itself. The non-null guarantee
   * therefore rests entirely on the lookups in bind.
   */
  private BtMainCatalogBrandDetailsActivityBinding(@NonNull BTConstraintLayout rootView,
      @NonNull RecyclerView bankAccountsRecyclerView, @NonNull TextView bankAccountsTitleTextView,
      @NonNull ImageView brandHeaderImageView, @NonNull ImageView brandIconBackgroundImageView,
      @NonNull BTUserAvatar brandIconImageView, @NonNull TableLayout brandNameTableLayout,
      @NonNull TextView brandNameTextView, @NonNull TextView brandTagLineTextView,
      @NonNull LinearLayout buttonsContainerLinearLayout, @NonNull FloatingActionButton closeButton,
      @NonNull LinearLayout descriptionContentLinearLayout, @NonNull TextView descriptionTextView,
      @NonNull TextView descriptionTitleTextView, @NonNull LinearLayout earnContentLinearLayout,
      @NonNull ImageView earnPerksImageView, @NonNull TextView earnPerksTextView,
      @NonNull LinearLayout earnPerksView, @NonNull ImageView earnSendToFriendImageView,
      @NonNull TextView earnSendToFriendTextView, @NonNull LinearLayout earnSendToFriendView,
      @NonNull ImageView earnSendToSelfImageView, @NonNull TextView earnSendToSelfTextView,
      @NonNull LinearLayout earnSendToSelfView, @NonNull ImageView earnShopOnlineImageView,
      @NonNull TextView earnShopOnlineTextView, @NonNull LinearLayout earnShopOnlineView,
      @NonNull TextView earnTitleTextView, @NonNull ImageView favoriteImageView,
      @NonNull RecyclerView promotionsBannerRecyclerView,
      @NonNull TextView promotionsTitleTextView, @NonNull BTConstraintLayout rootLayout,
      @NonNull LinearLayout sendToFriendButton, @NonNull ImageView sendToFriendImageView,
      @NonNull TextView sendToFriendPointsTextView, @NonNull TextView sendToFriendTextView,
      @NonNull LinearLayout sendToSelfButton, @NonNull ImageView sendToSelfImageView,
      @NonNull TextView sendToSelfPointsTextView, @NonNull TextView sendToSelfTextView,
      @NonNull LinearLayout shopOnlineButton, @NonNull TextView shopOnlinePointsTextView) {
    this.rootView = rootView;
    this.bankAccountsRecyclerView = bankAccountsRecyclerView;
    this.bankAccountsTitleTextView = bankAccountsTitleTextView;
    this.brandHeaderImageView = brandHeaderImageView;
    this.brandIconBackgroundImageView = brandIconBackgroundImageView;
    this.brandIconImageView = brandIconImageView;
    this.brandNameTableLayout = brandNameTableLayout;
    this.brandNameTextView = brandNameTextView;
    this.brandTagLineTextView = brandTagLineTextView;
    this.buttonsContainerLinearLayout = buttonsContainerLinearLayout;
    this.closeButton = closeButton;
    this.descriptionContentLinearLayout = descriptionContentLinearLayout;
    this.descriptionTextView = descriptionTextView;
    this.descriptionTitleTextView = descriptionTitleTextView;
    this.earnContentLinearLayout = earnContentLinearLayout;
    this.earnPerksImageView = earnPerksImageView;
    this.earnPerksTextView = earnPerksTextView;
    this.earnPerksView = earnPerksView;
    this.earnSendToFriendImageView = earnSendToFriendImageView;
    this.earnSendToFriendTextView = earnSendToFriendTextView;
    this.earnSendToFriendView = earnSendToFriendView;
    this.earnSendToSelfImageView = earnSendToSelfImageView;
    this.earnSendToSelfTextView = earnSendToSelfTextView;
    this.earnSendToSelfView = earnSendToSelfView;
    this.earnShopOnlineImageView = earnShopOnlineImageView;
    this.earnShopOnlineTextView = earnShopOnlineTextView;
    this.earnShopOnlineView = earnShopOnlineView;
    this.earnTitleTextView = earnTitleTextView;
    this.favoriteImageView = favoriteImageView;
    this.promotionsBannerRecyclerView = promotionsBannerRecyclerView;
    this.promotionsTitleTextView = promotionsTitleTextView;
    this.rootLayout = rootLayout;
    this.sendToFriendButton = sendToFriendButton;
    this.sendToFriendImageView = sendToFriendImageView;
    this.sendToFriendPointsTextView = sendToFriendPointsTextView;
    this.sendToFriendTextView = sendToFriendTextView;
    this.sendToSelfButton = sendToSelfButton;
    this.sendToSelfImageView = sendToSelfImageView;
    this.sendToSelfPointsTextView = sendToSelfPointsTextView;
    this.sendToSelfTextView = sendToSelfTextView;
    this.shopOnlineButton = shopOnlineButton;
    this.shopOnlinePointsTextView = shopOnlinePointsTextView;
  }

  /**
   * Returns exactly the view that bind received, narrowed to BTConstraintLayout; this is the view
   * to place into a window or container.
   */
  @Override
  @NonNull
  public BTConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the layout root's XML layout parameters are not
   * resolved against any container. The caller must add getRoot to a hierarchy itself.
   */
  @NonNull
  public static BtMainCatalogBrandDetailsActivityBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null whenever attachToParent is true, because the attach step
   * calls parent.addView on it directly.
   */
  @NonNull
  public static BtMainCatalogBrandDetailsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attachment, so LayoutInflater returns the layout's own root rather
    // than parent. bind needs that root. A non-null parent is still used to build the root's
    // layout parameters.
    View root = inflater.inflate(R.layout.bt_main_catalog_brand_details_activity, parent, false);
    // Attachment happens after inflation and before bind. If bind then throws for a missing view,
    // the new tree has already been added to parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtMainCatalogBrandDetailsActivityBinding bind(@NonNull View rootView) {
    // Holds the ID most recently searched. When a lookup fails, the labeled block is left with
    // this still set to the absent ID, and the code after the block turns it into a name for the
    // error.
    int id;
    // Labeled block acting as the single exit for every failed lookup. Each break jumps past the
    // return straight to the throw below, so only the first missing ID in this order is reported,
    // even when several are absent.
    missingId: {
      // Assigning id before each findViewById keeps the error accurate: if a lookup ran before its
      // assignment, a failure would report the previous ID. findViewById checks the root itself as
      // well as all its descendants.
      id = R.id.bankAccountsRecyclerView;
      RecyclerView bankAccountsRecyclerView = rootView.findViewById(id);
      if (bankAccountsRecyclerView == null) {
        break missingId;
      }

      id = R.id.bankAccountsTitleTextView;
      TextView bankAccountsTitleTextView = rootView.findViewById(id);
      if (bankAccountsTitleTextView == null) {
        break missingId;
      }

      id = R.id.brandHeaderImageView;
      ImageView brandHeaderImageView = rootView.findViewById(id);
      if (brandHeaderImageView == null) {
        break missingId;
      }

      id = R.id.brandIconBackgroundImageView;
      ImageView brandIconBackgroundImageView = rootView.findViewById(id);
      if (brandIconBackgroundImageView == null) {
        break missingId;
      }

      id = R.id.brandIconImageView;
      BTUserAvatar brandIconImageView = rootView.findViewById(id);
      if (brandIconImageView == null) {
        break missingId;
      }

      id = R.id.brandNameTableLayout;
      TableLayout brandNameTableLayout = rootView.findViewById(id);
      if (brandNameTableLayout == null) {
        break missingId;
      }

      id = R.id.brandNameTextView;
      TextView brandNameTextView = rootView.findViewById(id);
      if (brandNameTextView == null) {
        break missingId;
      }

      id = R.id.brandTagLineTextView;
      TextView brandTagLineTextView = rootView.findViewById(id);
      if (brandTagLineTextView == null) {
        break missingId;
      }

      id = R.id.buttonsContainerLinearLayout;
      LinearLayout buttonsContainerLinearLayout = rootView.findViewById(id);
      if (buttonsContainerLinearLayout == null) {
        break missingId;
      }

      id = R.id.closeButton;
      FloatingActionButton closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.descriptionContentLinearLayout;
      LinearLayout descriptionContentLinearLayout = rootView.findViewById(id);
      if (descriptionContentLinearLayout == null) {
        break missingId;
      }

      id = R.id.descriptionTextView;
      TextView descriptionTextView = rootView.findViewById(id);
      if (descriptionTextView == null) {
        break missingId;
      }

      id = R.id.descriptionTitleTextView;
      TextView descriptionTitleTextView = rootView.findViewById(id);
      if (descriptionTitleTextView == null) {
        break missingId;
      }

      id = R.id.earnContentLinearLayout;
      LinearLayout earnContentLinearLayout = rootView.findViewById(id);
      if (earnContentLinearLayout == null) {
        break missingId;
      }

      id = R.id.earnPerksImageView;
      ImageView earnPerksImageView = rootView.findViewById(id);
      if (earnPerksImageView == null) {
        break missingId;
      }

      id = R.id.earnPerksTextView;
      TextView earnPerksTextView = rootView.findViewById(id);
      if (earnPerksTextView == null) {
        break missingId;
      }

      id = R.id.earnPerksView;
      LinearLayout earnPerksView = rootView.findViewById(id);
      if (earnPerksView == null) {
        break missingId;
      }

      id = R.id.earnSendToFriendImageView;
      ImageView earnSendToFriendImageView = rootView.findViewById(id);
      if (earnSendToFriendImageView == null) {
        break missingId;
      }

      id = R.id.earnSendToFriendTextView;
      TextView earnSendToFriendTextView = rootView.findViewById(id);
      if (earnSendToFriendTextView == null) {
        break missingId;
      }

      id = R.id.earnSendToFriendView;
      LinearLayout earnSendToFriendView = rootView.findViewById(id);
      if (earnSendToFriendView == null) {
        break missingId;
      }

      id = R.id.earnSendToSelfImageView;
      ImageView earnSendToSelfImageView = rootView.findViewById(id);
      if (earnSendToSelfImageView == null) {
        break missingId;
      }

      id = R.id.earnSendToSelfTextView;
      TextView earnSendToSelfTextView = rootView.findViewById(id);
      if (earnSendToSelfTextView == null) {
        break missingId;
      }

      id = R.id.earnSendToSelfView;
      LinearLayout earnSendToSelfView = rootView.findViewById(id);
      if (earnSendToSelfView == null) {
        break missingId;
      }

      id = R.id.earnShopOnlineImageView;
      ImageView earnShopOnlineImageView = rootView.findViewById(id);
      if (earnShopOnlineImageView == null) {
        break missingId;
      }

      id = R.id.earnShopOnlineTextView;
      TextView earnShopOnlineTextView = rootView.findViewById(id);
      if (earnShopOnlineTextView == null) {
        break missingId;
      }

      id = R.id.earnShopOnlineView;
      LinearLayout earnShopOnlineView = rootView.findViewById(id);
      if (earnShopOnlineView == null) {
        break missingId;
      }

      id = R.id.earnTitleTextView;
      TextView earnTitleTextView = rootView.findViewById(id);
      if (earnTitleTextView == null) {
        break missingId;
      }

      id = R.id.favoriteImageView;
      ImageView favoriteImageView = rootView.findViewById(id);
      if (favoriteImageView == null) {
        break missingId;
      }

      id = R.id.promotionsBannerRecyclerView;
      RecyclerView promotionsBannerRecyclerView = rootView.findViewById(id);
      if (promotionsBannerRecyclerView == null) {
        break missingId;
      }

      id = R.id.promotionsTitleTextView;
      TextView promotionsTitleTextView = rootView.findViewById(id);
      if (promotionsTitleTextView == null) {
        break missingId;
      }

      // Not a lookup: the root itself is cast, so this step cannot break out of the block. A root
      // that is not a BTConstraintLayout throws ClassCastException here rather than the missing-ID
      // error.
      BTConstraintLayout rootLayout = (BTConstraintLayout) rootView;

      id = R.id.sendToFriendButton;
      LinearLayout sendToFriendButton = rootView.findViewById(id);
      if (sendToFriendButton == null) {
        break missingId;
      }

      id = R.id.sendToFriendImageView;
      ImageView sendToFriendImageView = rootView.findViewById(id);
      if (sendToFriendImageView == null) {
        break missingId;
      }

      id = R.id.sendToFriendPointsTextView;
      TextView sendToFriendPointsTextView = rootView.findViewById(id);
      if (sendToFriendPointsTextView == null) {
        break missingId;
      }

      id = R.id.sendToFriendTextView;
      TextView sendToFriendTextView = rootView.findViewById(id);
      if (sendToFriendTextView == null) {
        break missingId;
      }

      id = R.id.sendToSelfButton;
      LinearLayout sendToSelfButton = rootView.findViewById(id);
      if (sendToSelfButton == null) {
        break missingId;
      }

      id = R.id.sendToSelfImageView;
      ImageView sendToSelfImageView = rootView.findViewById(id);
      if (sendToSelfImageView == null) {
        break missingId;
      }

      id = R.id.sendToSelfPointsTextView;
      TextView sendToSelfPointsTextView = rootView.findViewById(id);
      if (sendToSelfPointsTextView == null) {
        break missingId;
      }

      id = R.id.sendToSelfTextView;
      TextView sendToSelfTextView = rootView.findViewById(id);
      if (sendToSelfTextView == null) {
        break missingId;
      }

      id = R.id.shopOnlineButton;
      LinearLayout shopOnlineButton = rootView.findViewById(id);
      if (shopOnlineButton == null) {
        break missingId;
      }

      // Last required lookup. Only when it succeeds do all the local views exist for the
      // constructor call below.
      id = R.id.shopOnlinePointsTextView;
      TextView shopOnlinePointsTextView = rootView.findViewById(id);
      if (shopOnlinePointsTextView == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The root is cast again for the rootView
      // parameter, so rootView and rootLayout share one object. Arguments must follow the
      // constructor's parameter order exactly: many share a type, so a swap would still compile
      // yet bind the wrong view.
      return new BtMainCatalogBrandDetailsActivityBinding((BTConstraintLayout) rootView,
          bankAccountsRecyclerView, bankAccountsTitleTextView, brandHeaderImageView,
          brandIconBackgroundImageView, brandIconImageView, brandNameTableLayout,
          brandNameTextView, brandTagLineTextView, buttonsContainerLinearLayout, closeButton,
          descriptionContentLinearLayout, descriptionTextView, descriptionTitleTextView,
          earnContentLinearLayout, earnPerksImageView, earnPerksTextView, earnPerksView,
          earnSendToFriendImageView, earnSendToFriendTextView, earnSendToFriendView,
          earnSendToSelfImageView, earnSendToSelfTextView, earnSendToSelfView,
          earnShopOnlineImageView, earnShopOnlineTextView, earnShopOnlineView, earnTitleTextView,
          favoriteImageView, promotionsBannerRecyclerView, promotionsTitleTextView, rootLayout,
          sendToFriendButton, sendToFriendImageView, sendToFriendPointsTextView,
          sendToFriendTextView, sendToSelfButton, sendToSelfImageView, sendToSelfPointsTextView,
          sendToSelfTextView, shopOnlineButton, shopOnlinePointsTextView);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name. For example, if
    // every earlier view exists but closeButton is absent, id still holds R.id.closeButton and the
    // name ends in id/closeButton.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports the absence as NullPointerException and creates no binding. Callers guarding inflate
    // or bind against a mismatched layout must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
