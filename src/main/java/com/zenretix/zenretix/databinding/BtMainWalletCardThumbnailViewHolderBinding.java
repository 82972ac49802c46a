/*
 * Wraps the views of the bt_main_wallet_card_thumbnail_view_holder layout so callers reach them
 * through typed fields instead of repeated lookups. Both inflate overloads funnel into bind. bind
 * resolves four child views by ID, reuses the root itself as cardParentView, and only then calls
 * the private constructor. A missing child stops binding with a NullPointerException that names
 * that ID, so every field of a returned instance is non-null.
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

public final class BtMainWalletCardThumbnailViewHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView brandDisplayNameLabel;

  @NonNull
  public final ImageView cardImage;

  /**
   * This is the same object as the root that getRoot returns, because bind assigns the root here
   * rather than looking up a child.
   */
  @NonNull
  public final ConstraintLayout cardParentView;

  @NonNull
  public final ConstraintLayout cardView;

  @NonNull
  public final ImageView promoImageView;

  private BtMainWalletCardThumbnailViewHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView brandDisplayNameLabel, @NonNull ImageView cardImage,
      @NonNull ConstraintLayout cardParentView, @NonNull ConstraintLayout cardView,
      @NonNull ImageView promoImageView) {
    this.rootView = rootView;
    this.brandDisplayNameLabel = brandDisplayNameLabel;
    this.cardImage = cardImage;
    this.cardParentView = cardParentView;
    this.cardView = cardView;
    this.promoImageView = promoImageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtMainWalletCardThumbnailViewHolderBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the view comes back unattached and the XML root's layout
    // params are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtMainWalletCardThumbnailViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached and adds the view afterwards, so bind gets the same layout root
    // either way. A true attachToParent needs a non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.bt_main_wallet_card_thumbnail_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtMainWalletCardThumbnailViewHolderBinding bind(@NonNull View rootView) {
    // Any lookup that fails leaves the block with the missing view's ID.
    int id;
    missingId: {
      id = R.id.brandDisplayNameLabel;
      TextView brandDisplayNameLabel = rootView.findViewById(id);
      if (brandDisplayNameLabel == null) {
        break missingId;
      }

      id = R.id.cardImage;
      ImageView cardImage = rootView.findViewById(id);
      if (cardImage == null) {
        break missingId;
      }

      // No lookup happens here. The root must itself be a ConstraintLayout; otherwise this cast
      // throws ClassCastException instead of the missing-view error.
      ConstraintLayout cardParentView = (ConstraintLayout) rootView;

      id = R.id.cardView;
      ConstraintLayout cardView = rootView.findViewById(id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.promoImageView;
      ImageView promoImageView = rootView.findViewById(id);
      if (promoImageView == null) {
        break missingId;
      }

      return new BtMainWalletCardThumbnailViewHolderBinding((ConstraintLayout) rootView,
          brandDisplayNameLabel, cardImage, cardParentView, cardView, promoImageView);
    }
    // Reached only through a break, with id still holding the last ID tried. For example, a null
    // cardImage leaves R.id.cardImage in id, and its full resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
