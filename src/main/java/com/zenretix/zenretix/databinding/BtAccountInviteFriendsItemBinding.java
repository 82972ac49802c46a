/*
 * Wraps an inflated invite-friends list row so callers reach its avatar, two text views, letter
 * label and background row through typed fields instead of repeated lookups. Either inflate
 * overload loads the layout and hands the root to bind, which resolves every required child once
 * and builds the immutable holder. bind can also be called directly on a view inflated elsewhere.
 * A missing child stops construction with a NullPointerException naming the resource.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;
import com.zenretix.zenretix.btcomponents.BTUserAvatar;

public final class BtAccountInviteFriendsItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BTUserAvatar contactsAvatar;

  @NonNull
  public final TextView item2TextView;

  @NonNull
  public final LinearLayout itemBg;

  @NonNull
  public final TextView itemTextView;

  @NonNull
  public final TextView letterTextView;

  private BtAccountInviteFriendsItemBinding(@NonNull LinearLayout rootView,
      @NonNull BTUserAvatar contactsAvatar, @NonNull TextView item2TextView,
      @NonNull LinearLayout itemBg, @NonNull TextView itemTextView,
      @NonNull TextView letterTextView) {
    this.rootView = rootView;
    this.contactsAvatar = contactsAvatar;
    this.item2TextView = item2TextView;
    this.itemBg = itemBg;
    this.itemTextView = itemTextView;
    this.letterTextView = letterTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtAccountInviteFriendsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtAccountInviteFriendsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while attachToRoot is false lets the parent supply layout parameters.
    // Attaching is then done by hand, so the returned root is always the row itself and never the
    // parent.
    View root = inflater.inflate(R.layout.bt_account_invite_friends_item, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, so parent must be non-null in that case.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtAccountInviteFriendsItemBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by resource name.
    int id;
    missingId: {
      id = R.id.contactsAvatar;
      BTUserAvatar contactsAvatar = rootView.findViewById(id);
      if (contactsAvatar == null) {
        break missingId;
      }

      id = R.id.item2TextView;
      TextView item2TextView = rootView.findViewById(id);
      if (item2TextView == null) {
        break missingId;
      }

      // The background row is the root view itself, so no lookup is made. A root that is not a
      // LinearLayout fails here with a ClassCastException.
      LinearLayout itemBg = (LinearLayout) rootView;

      id = R.id.itemTextView;
      TextView itemTextView = rootView.findViewById(id);
      if (itemTextView == null) {
        break missingId;
      }

      id = R.id.letterTextView;
      TextView letterTextView = rootView.findViewById(id);
      if (letterTextView == null) {
        break missingId;
      }

      return new BtAccountInviteFriendsItemBinding((LinearLayout) rootView, contactsAvatar,
          item2TextView, itemBg, itemTextView, letterTextView);
    }
    // Reached only through a break, where id still holds the lookup that returned null; for
    // example, a row lacking itemTextView reports that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
