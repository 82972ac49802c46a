/*
 * Binds the views of one activity-feed item layout to typed fields, so a RecyclerView view holder
 * can reach them without repeated lookups. inflate builds the layout from
 * R.layout.bt_main_activity_feed_view_holder and passes its root to bind. bind finds each required
 * child by id, wraps the separator child in its own BtSeparatorBinding, and builds the instance
 * through the private constructor. If any child is absent, bind throws, so a returned binding has
 * every field set. getRoot returns the ConstraintLayout root for the adapter to use as the item
 * view.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;
import com.zenretix.zenretix.btcomponents.BTButton;
import com.zenretix.zenretix.btcomponents.BTUserAvatar;

/**
 * All fields are final and set once in the constructor, and only bind creates instances, so the
 * references stay fixed for the life of the binding.
 */
public final class BtMainActivityFeedViewHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView activityDescriptionTextView;

  @NonNull
  public final TableLayout activityDescriptionView;

  @NonNull
  public final ImageView brandImageView;

  @NonNull
  public final TableRow descriptionRow;

  @NonNull
  public final TextView giftDateTextView;

  @NonNull
  public final ImageView giftImage;

  @NonNull
  public final TextView giftTextView;

  @NonNull
  public final ConstraintLayout likePostViews;

  @NonNull
  public final TextView numberOfReactionsTextView;

  @NonNull
  public final ImageView reactionButton;

  @NonNull
  public final RecyclerView reactionsRecyclerView;

  @NonNull
  public final ConstraintLayout recipientView;

  @NonNull
  public final BTButton sendToFriendButton;

  @NonNull
  public final BTButton sendToSelfButton;

  @NonNull
  public final BTUserAvatar senderAvatar;

  /**
   * The separator child is held as a nested binding rather than a plain view, so callers reach its
   * inner views through this object.
   */
  @NonNull
  public final BtSeparatorBinding separator;

  /**
   * Private so that instances come only from bind, after every lookup has succeeded.
   */
  private BtMainActivityFeedViewHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView activityDescriptionTextView, @NonNull TableLayout activityDescriptionView,
      @NonNull ImageView brandImageView, @NonNull TableRow descriptionRow,
      @NonNull TextView giftDateTextView, @NonNull ImageView giftImage,
      @NonNull TextView giftTextView, @NonNull ConstraintLayout likePostViews,
      @NonNull TextView numberOfReactionsTextView, @NonNull ImageView reactionButton,
      @NonNull RecyclerView reactionsRecyclerView, @NonNull ConstraintLayout recipientView,
      @NonNull BTButton sendToFriendButton, @NonNull BTButton sendToSelfButton,
      @NonNull BTUserAvatar senderAvatar, @NonNull BtSeparatorBinding separator) {
    this.rootView = rootView;
    this.activityDescriptionTextView = activityDescriptionTextView;
    this.activityDescriptionView = activityDescriptionView;
    this.brandImageView = brandImageView;
    this.descriptionRow = descriptionRow;
    this.giftDateTextView = giftDateTextView;
    this.giftImage = giftImage;
    this.giftTextView = giftTextView;
    this.likePostViews = likePostViews;
    this.numberOfReactionsTextView = numberOfReactionsTextView;
    this.reactionButton = reactionButton;
    this.reactionsRecyclerView = reactionsRecyclerView;
    this.recipientView = recipientView;
    this.sendToFriendButton = sendToFriendButton;
    this.sendToSelfButton = sendToSelfButton;
    this.senderAvatar = senderAvatar;
    this.separator = separator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtMainActivityFeedViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and false, the root is created detached and gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtMainActivityFeedViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated unattached and added by hand afterwards, because
    // LayoutInflater.inflate returns the parent, not the new layout, when it attaches, and bind
    // needs the layout's own root.
    View root = inflater.inflate(R.layout.bt_main_activity_feed_view_holder, parent, false);
    // Passing attachToParent as true requires a non-null parent, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtMainActivityFeedViewHolderBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Lookups run in a fixed order, and the first missing view stops the rest, so only that one
      // is reported even when later views are also absent.
      id = R.id.activityDescriptionTextView;
      TextView activityDescriptionTextView = rootView.findViewById(id);
      if (activityDescriptionTextView == null) {
        break missingId;
      }

      id = R.id.activityDescriptionView;
      TableLayout activityDescriptionView = rootView.findViewById(id);
      if (activityDescriptionView == null) {
        break missingId;
      }

      id = R.id.brandImageView;
      ImageView brandImageView = rootView.findViewById(id);
      if (brandImageView == null) {
        break missingId;
      }

      id = R.id.descriptionRow;
      TableRow descriptionRow = rootView.findViewById(id);
      if (descriptionRow == null) {
        break missingId;
      }

      id = R.id.giftDateTextView;
      TextView giftDateTextView = rootView.findViewById(id);
      if (giftDateTextView == null) {
        break missingId;
      }

      id = R.id.giftImage;
      ImageView giftImage = rootView.findViewById(id);
      if (giftImage == null) {
        break missingId;
      }

      id = R.id.giftTextView;
      TextView giftTextView = rootView.findViewById(id);
      if (giftTextView == null) {
        break missingId;
      }

      id = R.id.likePostViews;
      ConstraintLayout likePostViews = rootView.findViewById(id);
      if (likePostViews == null) {
        break missingId;
      }

      id = R.id.numberOfReactionsTextView;
      TextView numberOfReactionsTextView = rootView.findViewById(id);
      if (numberOfReactionsTextView == null) {
        break missingId;
      }

      id = R.id.reactionButton;
      ImageView reactionButton = rootView.findViewById(id);
      if (reactionButton == null) {
        break missingId;
      }

      id = R.id.reactionsRecyclerView;
      RecyclerView reactionsRecyclerView = rootView.findViewById(id);
      if (reactionsRecyclerView == null) {
        break missingId;
      }

      id = R.id.recipientView;
      ConstraintLayout recipientView = rootView.findViewById(id);
      if (recipientView == null) {
        break missingId;
      }

      id = R.id.sendToFriendButton;
      BTButton sendToFriendButton = rootView.findViewById(id);
      if (sendToFriendButton == null) {
        break missingId;
      }

      id = R.id.sendToSelfButton;
      BTButton sendToSelfButton = rootView.findViewById(id);
      if (sendToSelfButton == null) {
        break missingId;
      }

      id = R.id.senderAvatar;
      BTUserAvatar senderAvatar = rootView.findViewById(id);
      if (senderAvatar == null) {
        break missingId;
      }

      id = R.id.separator;
      // Looked up as a plain View because only the nested binding built from it is stored.
      View separator = rootView.findViewById(id);
      if (separator == null) {
        break missingId;
      }
      BtSeparatorBinding binding_separator = BtSeparatorBinding.bind(separator);

      // The root is cast to ConstraintLayout only after every lookup passes, so a layout with a
      // different root type fails here with ClassCastException.
      return new BtMainActivityFeedViewHolderBinding((ConstraintLayout) rootView,
          activityDescriptionTextView, activityDescriptionView, brandImageView, descriptionRow,
          giftDateTextView, giftImage, giftTextView, likePostViews, numberOfReactionsTextView,
          reactionButton, reactionsRecyclerView, recipientView, sendToFriendButton, sendToSelfButton,
          senderAvatar, binding_separator);
    }
    // Reached only through a break, where id still holds the view that was not found. For example,
    // if giftImage is absent, getResourceName gives "com.zenretix.zenretix:id/giftImage", and the
    // message reads "Missing required view with ID: com.zenretix.zenretix:id/giftImage".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
