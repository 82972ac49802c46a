/*
 * Binds the perks screen layout, with views whose IDs start with join and member, to typed
 * references. inflate builds the tree from the layout resource and passes it to bind. bind looks
 * up eight child IDs in order and either returns an instance holding them or throws a
 * NullPointerException naming the first one not found. The root view is cast to BTConstraintLayout
 * and stored twice, privately for getRoot and publicly as rootLayout, so both give the same
 * object.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;
import com.zenretix.zenretix.btcomponents.BTConstraintLayout;

public final class BtAccountZenretixPerksActivityBinding implements ViewBinding {
  @NonNull
  private final BTConstraintLayout rootView;

  @NonNull
  public final ImageView joinCloseButton;

  @NonNull
  public final ConstraintLayout joinHeaderView;

  @NonNull
  public final RecyclerView joinPagesRecyclerView;

  @NonNull
  public final ConstraintLayout joinView;

  @NonNull
  public final ImageView memberCloseButton;

  @NonNull
  public final ImageView memberPrimaryImageView;

  @NonNull
  public final ImageView memberSecondaryImageView;

  @NonNull
  public final ConstraintLayout memberView;

  /**
   * Not found by ID: bind assigns it the same cast root object that getRoot returns.
   */
  @NonNull
  public final BTConstraintLayout rootLayout;

  private BtAccountZenretixPerksActivityBinding(@NonNull BTConstraintLayout rootView,
      @NonNull ImageView joinCloseButton, @NonNull ConstraintLayout joinHeaderView,
      @NonNull RecyclerView joinPagesRecyclerView, @NonNull ConstraintLayout joinView,
      @NonNull ImageView memberCloseButton, @NonNull ImageView memberPrimaryImageView,
      @NonNull ImageView memberSecondaryImageView, @NonNull ConstraintLayout memberView,
      @NonNull BTConstraintLayout rootLayout) {
    this.rootView = rootView;
    this.joinCloseButton = joinCloseButton;
    this.joinHeaderView = joinHeaderView;
    this.joinPagesRecyclerView = joinPagesRecyclerView;
    this.joinView = joinView;
    this.memberCloseButton = memberCloseButton;
    this.memberPrimaryImageView = memberPrimaryImageView;
    this.memberSecondaryImageView = memberSecondaryImageView;
    this.memberView = memberView;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public BTConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtAccountZenretixPerksActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attachment, so the tree comes back
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtAccountZenretixPerksActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled by hand below rather than by the inflater. A true flag needs a
    // non-null parent, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.bt_account_zenretix_perks_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtAccountZenretixPerksActivityBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to report its ID.
    int id;
    // Lookups run from joinCloseButton to memberView and stop at the first miss. For example, if
    // both joinView and memberView are missing, joinView is reported because its check comes
    // first.
    missingId: {
      id = R.id.joinCloseButton;
      ImageView joinCloseButton = rootView.findViewById(id);
      if (joinCloseButton == null) {
        break missingId;
      }

      id = R.id.joinHeaderView;
      ConstraintLayout joinHeaderView = rootView.findViewById(id);
      if (joinHeaderView == null) {
        break missingId;
      }

      id = R.id.joinPagesRecyclerView;
      RecyclerView joinPagesRecyclerView = rootView.findViewById(id);
      if (joinPagesRecyclerView == null) {
        break missingId;
      }

      id = R.id.joinView;
      ConstraintLayout joinView = rootView.findViewById(id);
      if (joinView == null) {
        break missingId;
      }

      id = R.id.memberCloseButton;
      ImageView memberCloseButton = rootView.findViewById(id);
      if (memberCloseButton == null) {
        break missingId;
      }

      id = R.id.memberPrimaryImageView;
      ImageView memberPrimaryImageView = rootView.findViewById(id);
      if (memberPrimaryImageView == null) {
        break missingId;
      }

      id = R.id.memberSecondaryImageView;
      ImageView memberSecondaryImageView = rootView.findViewById(id);
      if (memberSecondaryImageView == null) {
        break missingId;
      }

      id = R.id.memberView;
      ConstraintLayout memberView = rootView.findViewById(id);
      if (memberView == null) {
        break missingId;
      }

      // The cast comes after all eight lookups, so a missing child is reported before a wrong root
      // type would raise ClassCastException. The same cast is repeated for the constructor's first
      // argument.
      BTConstraintLayout rootLayout = (BTConstraintLayout) rootView;

      return new BtAccountZenretixPerksActivityBinding((BTConstraintLayout) rootView, joinCloseButton,
          joinHeaderView, joinPagesRecyclerView, joinView, memberCloseButton, memberPrimaryImageView,
          memberSecondaryImageView, memberView, rootLayout);
    }
    // id still holds the ID whose lookup returned null; getResourceName expands it to its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
