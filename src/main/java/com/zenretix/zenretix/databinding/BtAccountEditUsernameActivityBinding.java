/*
 * Gives typed access to the edit-username layout: inflate creates the view tree and always
 * finishes in bind, which finds five required children under the root by id and stores them in
 * final fields next to the root. A caller that inflated the layout another way calls bind on its
 * root directly. Any absent id stops binding with a NullPointerException carrying that id's
 * resource name, and a root that is not a BTConstraintLayout fails at the cast.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;
import com.zenretix.zenretix.btcomponents.BTButton;
import com.zenretix.zenretix.btcomponents.BTConstraintLayout;
import com.zenretix.zenretix.btcomponents.BTNavigationHeader;
import com.zenretix.zenretix.btcomponents.BTUnderlinedTextEntryControl;

public final class BtAccountEditUsernameActivityBinding implements ViewBinding {
  @NonNull
  private final BTConstraintLayout rootView;

  @NonNull
  public final BTNavigationHeader headerView;

  @NonNull
  public final BTUnderlinedTextEntryControl hiddenTextEntry;

  @NonNull
  public final BTButton saveBTButton;

  @NonNull
  public final TextView userNameHelperTextView;

  @NonNull
  public final BTUnderlinedTextEntryControl userNameTextEntry;

  private BtAccountEditUsernameActivityBinding(@NonNull BTConstraintLayout rootView,
      @NonNull BTNavigationHeader headerView,
      @NonNull BTUnderlinedTextEntryControl hiddenTextEntry, @NonNull BTButton saveBTButton,
      @NonNull TextView userNameHelperTextView,
      @NonNull BTUnderlinedTextEntryControl userNameTextEntry) {
    this.rootView = rootView;
    this.headerView = headerView;
    this.hiddenTextEntry = hiddenTextEntry;
    this.saveBTButton = saveBTButton;
    this.userNameHelperTextView = userNameHelperTextView;
    this.userNameTextEntry = userNameTextEntry;
  }

  @Override
  @NonNull
  public BTConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtAccountEditUsernameActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload delegates with no parent and no attaching, so the root comes back detached and
    // without parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtAccountEditUsernameActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always off here, with the parent supplying only layout params; the addView
    // below performs the attach, so attachToParent alone controls it.
    View root = inflater.inflate(R.layout.bt_account_edit_username_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtAccountEditUsernameActivityBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each failed lookup jumps straight past the constructor with id still holding the id that
    // failed, so later views are not searched. If hiddenTextEntry and userNameTextEntry are both
    // absent, only hiddenTextEntry is named.
    missingId: {
      id = R.id.headerView;
      BTNavigationHeader headerView = rootView.findViewById(id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.hiddenTextEntry;
      BTUnderlinedTextEntryControl hiddenTextEntry = rootView.findViewById(id);
      if (hiddenTextEntry == null) {
        break missingId;
      }

      id = R.id.saveBTButton;
      BTButton saveBTButton = rootView.findViewById(id);
      if (saveBTButton == null) {
        break missingId;
      }

      id = R.id.userNameHelperTextView;
      TextView userNameHelperTextView = rootView.findViewById(id);
      if (userNameHelperTextView == null) {
        break missingId;
      }

      id = R.id.userNameTextEntry;
      BTUnderlinedTextEntryControl userNameTextEntry = rootView.findViewById(id);
      if (userNameTextEntry == null) {
        break missingId;
      }

      // The cast to BTConstraintLayout happens only after every lookup has passed, so a missing
      // view is reported ahead of a wrong root type.
      return new BtAccountEditUsernameActivityBinding((BTConstraintLayout) rootView, headerView,
          hiddenTextEntry, saveBTButton, userNameHelperTextView, userNameTextEntry);
    }
    // The numeric id is resolved into its package:id/entry name through the root's resources, so
    // the exception text identifies the view by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
