/*
 * Binds the received-gift screen layout that also offers sign-up choices, exposing its images,
 * labels, close button, three BTButton actions and an embedded logo layout as typed fields. The
 * inflate overloads inflate the layout and pass its root to bind. bind checks each required view
 * in a fixed order and throws a NullPointerException naming the first missing ID. The logo is
 * wrapped in its own BtAuthenticationLogoBinding, so its inner views are reached through that
 * nested binding.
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
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;
import com.zenretix.zenretix.btcomponents.BTButton;
import com.zenretix.zenretix.btcomponents.BTConstraintLayout;

public final class BtMrsaReceivedGiftViewBinding implements ViewBinding {
  @NonNull
  private final BTConstraintLayout rootView;

  @NonNull
  public final ImageView backgroundImageView;

  /**
   * A nested binding for the included logo layout rather than a plain view; its own bind validates
   * the logo's children.
   */
  @NonNull
  public final BtAuthenticationLogoBinding zenretixLogoView;

  @NonNull
  public final TextView brandNameLabel;

  @NonNull
  public final TextView cardBalanceLabel;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final BTButton facebookButton;

  @NonNull
  public final ImageView giftImage;

  @NonNull
  public final BTButton googleButton;

  @NonNull
  public final TextView messageTextView;

  /**
   * Same instance as rootView, because the root element of this layout carries the rootLayout ID.
   */
  @NonNull
  public final BTConstraintLayout rootLayout;

  @NonNull
  public final BTButton signUpButton;

  private BtMrsaReceivedGiftViewBinding(@NonNull BTConstraintLayout rootView,
      @NonNull ImageView backgroundImageView,
      @NonNull BtAuthenticationLogoBinding zenretixLogoView, @NonNull TextView brandNameLabel,
      @NonNull TextView cardBalanceLabel, @NonNull ImageButton closeButton,
      @NonNull BTButton facebookButton, @NonNull ImageView giftImage,
      @NonNull BTButton googleButton, @NonNull TextView messageTextView,
      @NonNull BTConstraintLayout rootLayout, @NonNull BTButton signUpButton) {
    this.rootView = rootView;
    this.backgroundImageView = backgroundImageView;
    this.zenretixLogoView = zenretixLogoView;
    this.brandNameLabel = brandNameLabel;
    this.cardBalanceLabel = cardBalanceLabel;
    this.closeButton = closeButton;
    this.facebookButton = facebookButton;
    this.giftImage = giftImage;
    this.googleButton = googleButton;
    this.messageTextView = messageTextView;
    this.rootLayout = rootLayout;
    this.signUpButton = signUpButton;
  }

  @Override
  @NonNull
  public BTConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtMrsaReceivedGiftViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtMrsaReceivedGiftViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets the parent supply layout params while leaving it to
    // the following lines to decide whether to add the view.
    View root = inflater.inflate(R.layout.bt_mrsa_received_gift_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtMrsaReceivedGiftViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.backgroundImageView;
      ImageView backgroundImageView = rootView.findViewById(id);
      if (backgroundImageView == null) {
        break missingId;
      }

      // The logo view is found by the include's ID and then bound separately, so a failure inside
      // the logo's own bind comes from that binding rather than from this block.
      id = R.id.zenretixLogoView;
      View zenretixLogoView = rootView.findViewById(id);
      if (zenretixLogoView == null) {
        break missingId;
      }
      BtAuthenticationLogoBinding binding_zenretixLogoView = BtAuthenticationLogoBinding.bind(zenretixLogoView);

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

      id = R.id.facebookButton;
      BTButton facebookButton = rootView.findViewById(id);
      if (facebookButton == null) {
        break missingId;
      }

      id = R.id.giftImage;
      ImageView giftImage = rootView.findViewById(id);
      if (giftImage == null) {
        break missingId;
      }

      id = R.id.googleButton;
      BTButton googleButton = rootView.findViewById(id);
      if (googleButton == null) {
        break missingId;
      }

      id = R.id.messageTextView;
      TextView messageTextView = rootView.findViewById(id);
      if (messageTextView == null) {
        break missingId;
      }

      // The root cast comes before the signUpButton lookup, so a root of the wrong type throws
      // ClassCastException even when signUpButton is also missing.
      BTConstraintLayout rootLayout = (BTConstraintLayout) rootView;

      // This is the last lookup; only after it succeeds are all the views guaranteed non-null for
      // the constructor.
      id = R.id.signUpButton;
      BTButton signUpButton = rootView.findViewById(id);
      if (signUpButton == null) {
        break missingId;
      }

      // The root is cast a second time here for the rootView argument; both arguments end up as
      // the same object.
      return new BtMrsaReceivedGiftViewBinding((BTConstraintLayout) rootView, backgroundImageView,
          binding_zenretixLogoView, brandNameLabel, cardBalanceLabel, closeButton, facebookButton,
          giftImage, googleButton, messageTextView, rootLayout, signUpButton);
    }
    // For example, a layout without facebookButton leaves id at R.id.facebookButton, giving a
    // message ending in package:id/facebookButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
