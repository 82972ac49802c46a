/*
 * Binds the main wallet screen layout to typed fields so callers can reach its views without
 * looking them up by ID. Callers get an instance from either inflate overload, which inflates the
 * layout and then calls bind, or from bind directly on a view that is already inflated. bind looks
 * up every required child view under the root and throws if one is absent, so a constructed
 * binding never holds a missing view. The separator child is wrapped in its own BtSeparatorBinding
 * instead of being stored as a plain view.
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
import com.zenretix.zenretix.btcomponents.BTButton;
import com.zenretix.zenretix.btcomponents.BTFragmentConstraintLayout;

public final class BtMainWalletViewBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; it is the same object as rootLayout.
   */
  @NonNull
  private final BTFragmentConstraintLayout rootView;

  /**
   * A nested binding for the included separator, not the view itself; its view is reached through
   * btSeparator.getRoot().
   */
  @NonNull
  public final BtSeparatorBinding btSeparator;

  @NonNull
  public final RecyclerView cardPagesRecyclerView;

  @NonNull
  public final RecyclerView cardThumbnailsRecyclerView;

  @NonNull
  public final BTButton catalogButton;

  @NonNull
  public final ImageView emptyImageView;

  @NonNull
  public final TextView emptyLabel;

  /**
   * The field name follows the layout ID emtpyWalletView exactly, so renaming one requires
   * renaming the other.
   */
  @NonNull
  public final ConstraintLayout emtpyWalletView;

  /**
   * Holds the root view itself, because in this layout the root carries the rootLayout ID, so no
   * child lookup is done for it.
   */
  @NonNull
  public final BTFragmentConstraintLayout rootLayout;

  private BtMainWalletViewBinding(@NonNull BTFragmentConstraintLayout rootView,
      @NonNull BtSeparatorBinding btSeparator, @NonNull RecyclerView cardPagesRecyclerView,
      @NonNull RecyclerView cardThumbnailsRecyclerView, @NonNull BTButton catalogButton,
      @NonNull ImageView emptyImageView, @NonNull TextView emptyLabel,
      @NonNull ConstraintLayout emtpyWalletView, @NonNull BTFragmentConstraintLayout rootLayout) {
    this.rootView = rootView;
    this.btSeparator = btSeparator;
    this.cardPagesRecyclerView = cardPagesRecyclerView;
    this.cardThumbnailsRecyclerView = cardThumbnailsRecyclerView;
    this.catalogButton = catalogButton;
    this.emptyImageView = emptyImageView;
    this.emptyLabel = emptyLabel;
    this.emtpyWalletView = emtpyWalletView;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public BTFragmentConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtMainWalletViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtMainWalletViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for it, with attach set to
    // false; attaching, if asked for, happens on the next lines so that bind always receives the
    // layout's own root.
    View root = inflater.inflate(R.layout.bt_main_wallet_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtMainWalletViewBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the ID in id before its lookup, so a break leaves id naming the first view
    // that was not found, which the code after the block reports.
    missingId: {
      id = R.id.bt_separator;
      View bt_separator = rootView.findViewById(id);
      if (bt_separator == null) {
        break missingId;
      }
      // BtSeparatorBinding.bind casts the found view to FrameLayout, so the separator's root
      // element must stay a FrameLayout.
      BtSeparatorBinding btSeparator = BtSeparatorBinding.bind(bt_separator);

      id = R.id.card_pages_recycler_view;
      RecyclerView cardPagesRecyclerView = rootView.findViewById(id);
      if (cardPagesRecyclerView == null) {
        break missingId;
      }

      id = R.id.card_thumbnails_recycler_view;
      RecyclerView cardThumbnailsRecyclerView = rootView.findViewById(id);
      if (cardThumbnailsRecyclerView == null) {
        break missingId;
      }

      id = R.id.catalogButton;
      BTButton catalogButton = rootView.findViewById(id);
      if (catalogButton == null) {
        break missingId;
      }

      id = R.id.emptyImageView;
      ImageView emptyImageView = rootView.findViewById(id);
      if (emptyImageView == null) {
        break missingId;
      }

      id = R.id.emptyLabel;
      TextView emptyLabel = rootView.findViewById(id);
      if (emptyLabel == null) {
        break missingId;
      }

      id = R.id.emtpyWalletView;
      ConstraintLayout emtpyWalletView = rootView.findViewById(id);
      if (emtpyWalletView == null) {
        break missingId;
      }

      // The root has to be a BTFragmentConstraintLayout; any other root type fails here with
      // ClassCastException instead of the missing-view exception.
      BTFragmentConstraintLayout rootLayout = (BTFragmentConstraintLayout) rootView;

      return new BtMainWalletViewBinding((BTFragmentConstraintLayout) rootView, btSeparator,
          cardPagesRecyclerView, cardThumbnailsRecyclerView, catalogButton, emptyImageView,
          emptyLabel, emtpyWalletView, rootLayout);
    }
    // For example, if catalogButton is absent, id still holds R.id.catalogButton, and the message
    // ends with the full resource name in the form package:id/catalogButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
