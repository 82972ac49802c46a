/*
 * Binds the received-gift layout to typed fields: a card background, several images, brand and
 * balance labels, a message text, a close button and a view-gift button. The inflate overloads
 * inflate the layout and pass its root to bind. bind finds each required child by ID in field
 * order and throws on the first one it cannot find. Because of that check, every field of a
 * constructed instance is non-null, and rootLayout is the root view itself.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;
import com.zenretix.zenretix.btcomponents.BTButton;
import com.zenretix.zenretix.btcomponents.BTConstraintLayout;

public final class BtReceivedGiftViewBinding implements ViewBinding {
  @NonNull
  private final BTConstraintLayout rootView;

  /**
   * Holds the CardView that frames the gift; its ID lookup is the first one, so it is reported
   * first when several views are missing.
   */
  @NonNull
  public final CardView backgroundCardView;

  @NonNull
  public final ImageView backgroundImageView;

  @NonNull
  public final TextView brandNameLabel;

  @NonNull
  public final TextView cardBalanceLabel;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final ImageView giftImageView;

  @NonNull
  public final TextView messageTextView;

  @NonNull
  public final ImageView promoImageView;

  /**
   * Refers to the same object as rootView; the root element of the layout is the view with the
   * rootLayout ID.
   */
  @NonNull
  public final BTConstraintLayout rootLayout;

  @NonNull
  public final BTButton viewGiftButton;

  private BtReceivedGiftViewBinding(@NonNull BTConstraintLayout rootView,
      @NonNull CardView backgroundCardView, @NonNull ImageView backgroundImageView,
      @NonNull TextView brandNameLabel, @NonNull TextView cardBalanceLabel,
      @NonNull ImageButton closeButton, @NonNull ImageView giftImageView,
      @NonNull TextView messageTextView, @NonNull ImageView promoImageView,
      @NonNull BTConstraintLayout rootLayout, @NonNull BTButton viewGiftButton) {
    this.rootView = rootView;
    this.backgroundCardView = backgroundCardView;
    this.backgroundImageView = backgroundImageView;
    this.brandNameLabel = brandNameLabel;
    this.cardBalanceLabel = cardBalanceLabel;
    this.closeButton = closeButton;
    this.giftImageView = giftImageView;
    this.messageTextView = messageTextView;
    this.promoImageView = promoImageView;
    this.rootLayout = rootLayout;
    this.viewGiftButton = viewGiftButton;
  }

  @Override
  @NonNull
  public BTConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtReceivedGiftViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtReceivedGiftViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is kept apart from inflation, so the value handed to bind is always this layout's
    // root rather than the parent.
    View root = inflater.inflate(R.layout.bt_received_gift_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtReceivedGiftViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // A labeled block lets any failed lookup jump straight to the error path with id still set
      // to the ID that was not found.
      id = R.id.backgroundCardView;
      CardView backgroundCardView = rootView.findViewById(id);
      if (backgroundCardView == null) {
        break missingId;
      }

      id = R.id.backgroundImageView;
      ImageView backgroundImageView = rootView.findViewById(id);
      if (backgroundImageView == null) {
        break missingId;
      }

      id = R.id.brandNameLabel;
      TextView brandNameLabel = rootView.findViewById(id);
      if (brandNameLabel == null) {
        break missingId;
      }

      id = R.id.cardBalanceLabel;
      TextView cardBalanceLabel = rootView.findViewById(id);
      if (cardBalanceLabel == null) {
        break missingId;
      }

      id = R.id.closeButton;
      ImageButton closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.giftImageView;
      ImageView giftImageView = rootView.findViewById(id);
      if (giftImageView == null) {
        break missingId;
      }

      id = R.id.messageTextView;
      TextView messageTextView = rootView.findViewById(id);
      if (messageTextView == null) {
        break missingId;
      }

      id = R.id.promoImageView;
      ImageView promoImageView = rootView.findViewById(id);
      if (promoImageView == null) {
        break missingId;
      }

      // The root must be a BTConstraintLayout; this cast runs before the viewGiftButton lookup, so
      // a wrong root type fails with ClassCastException first.
      BTConstraintLayout rootLayout = (BTConstraintLayout) rootView;

      id = R.id.viewGiftButton;
      BTButton viewGiftButton = rootView.findViewById(id);
      if (viewGiftButton == null) {
        break missingId;
      }

      // The root view fills both the rootView slot and the rootLayout slot.
      return new BtReceivedGiftViewBinding((BTConstraintLayout) rootView, backgroundCardView,
          backgroundImageView, brandNameLabel, cardBalanceLabel, closeButton, giftImageView,
          messageTextView, promoImageView, rootLayout, viewGiftButton);
    }
    // Only the first missing ID is named; for example, if both promoImageView and viewGiftButton
    // were absent, the message would name promoImageView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
