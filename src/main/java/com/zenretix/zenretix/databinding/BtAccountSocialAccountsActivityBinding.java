/*
 * Holds typed references to the social accounts screen: a navigation header, two separators and
 * two account rows. The rows and separators are included layouts, each wrapped in its own binding
 * class. inflate builds the view tree and hands its root to bind, which finds each child by id,
 * binds each included layout in turn and builds the holder. Nested binds run as soon as their view
 * is found, so a problem inside an included row surfaces before later ids here are checked. The
 * root is a BTConstraintLayout, reachable both through getRoot and rootLayout.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;
import com.zenretix.zenretix.btcomponents.BTConstraintLayout;
import com.zenretix.zenretix.btcomponents.BTNavigationHeader;

public final class BtAccountSocialAccountsActivityBinding implements ViewBinding {
  @NonNull
  private final BTConstraintLayout rootView;

  /**
   * Nested holder for an included row; its text views, image and red dot are reached through it
   * rather than through fields here.
   */
  @NonNull
  public final BtAccountUserInformationViewItemBinding facebookViewItem;

  @NonNull
  public final BtAccountUserInformationViewItemBinding googleViewItem;

  @NonNull
  public final BTNavigationHeader headerView;

  /**
   * Same object as rootView, stored under a public name.
   */
  @NonNull
  public final BTConstraintLayout rootLayout;

  @NonNull
  public final BtSeparatorBinding separatorView1;

  @NonNull
  public final BtSeparatorBinding separatorView2;

  private BtAccountSocialAccountsActivityBinding(@NonNull BTConstraintLayout rootView,
      @NonNull BtAccountUserInformationViewItemBinding facebookViewItem,
      @NonNull BtAccountUserInformationViewItemBinding googleViewItem,
      @NonNull BTNavigationHeader headerView, @NonNull BTConstraintLayout rootLayout,
      @NonNull BtSeparatorBinding separatorView1, @NonNull BtSeparatorBinding separatorView2) {
    this.rootView = rootView;
    this.facebookViewItem = facebookViewItem;
    this.googleViewItem = googleViewItem;
    this.headerView = headerView;
    this.rootLayout = rootLayout;
    this.separatorView1 = separatorView1;
    this.separatorView2 = separatorView2;
  }

  @Override
  @NonNull
  public BTConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtAccountSocialAccountsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtAccountSocialAccountsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred so the inflater returns the new root; parent only shapes layout params
    // unless attachToParent adds it below.
    View root = inflater.inflate(R.layout.bt_account_social_accounts_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtAccountSocialAccountsActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.facebookViewItem;
      View facebookViewItem = rootView.findViewById(id);
      if (facebookViewItem == null) {
        break missingId;
      }
      // BtAccountUserInformationViewItemBinding.bind checks its own children and throws naming the
      // inner id if one is missing, so such a failure need not mention facebookViewItem.
      BtAccountUserInformationViewItemBinding binding_facebookViewItem = BtAccountUserInformationViewItemBinding.bind(facebookViewItem);

      id = R.id.googleViewItem;
      View googleViewItem = rootView.findViewById(id);
      if (googleViewItem == null) {
        break missingId;
      }
      BtAccountUserInformationViewItemBinding binding_googleViewItem = BtAccountUserInformationViewItemBinding.bind(googleViewItem);

      id = R.id.headerView;
      BTNavigationHeader headerView = rootView.findViewById(id);
      if (headerView == null) {
        break missingId;
      }

      // Not a lookup: the root is cast to the custom layout type, failing with ClassCastException
      // if the layout's top element is another class.
      BTConstraintLayout rootLayout = (BTConstraintLayout) rootView;

      id = R.id.separatorView1;
      View separatorView1 = rootView.findViewById(id);
      if (separatorView1 == null) {
        break missingId;
      }
      BtSeparatorBinding binding_separatorView1 = BtSeparatorBinding.bind(separatorView1);

      id = R.id.separatorView2;
      View separatorView2 = rootView.findViewById(id);
      if (separatorView2 == null) {
        break missingId;
      }
      // The second separator is bound the same way as the first; each included separator gets its
      // own holder.
      BtSeparatorBinding binding_separatorView2 = BtSeparatorBinding.bind(separatorView2);

      return new BtAccountSocialAccountsActivityBinding((BTConstraintLayout) rootView,
          binding_facebookViewItem, binding_googleViewItem, headerView, rootLayout,
          binding_separatorView1, binding_separatorView2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
