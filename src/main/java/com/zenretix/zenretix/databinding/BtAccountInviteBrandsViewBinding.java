/*
 * Binds the invite-brands view, whose root is a plain ConstraintLayout that holds a RecyclerView
 * and a BTSearchTextEntryControl. inflate builds the layout and hands its root to bind, which
 * finds both children by id. bind exposes the root a second time as rootLayout, so rootLayout and
 * rootView are the same object. A missing child stops bind with a NullPointerException naming the
 * absent id.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;
import com.zenretix.zenretix.btcomponents.BTSearchTextEntryControl;

public final class BtAccountInviteBrandsViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView catalogRecyclerView;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final BTSearchTextEntryControl searchTextEntry;

  private BtAccountInviteBrandsViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView catalogRecyclerView, @NonNull ConstraintLayout rootLayout,
      @NonNull BTSearchTextEntryControl searchTextEntry) {
    this.rootView = rootView;
    this.catalogRecyclerView = catalogRecyclerView;
    this.rootLayout = rootLayout;
    this.searchTextEntry = searchTextEntry;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtAccountInviteBrandsViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtAccountInviteBrandsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is forced off and the parent supplies only layout params, so the root is added to
    // the parent only through the addView below when attachToParent is set.
    View root = inflater.inflate(R.layout.bt_account_invite_brands_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtAccountInviteBrandsViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // catalogRecyclerView is checked before searchTextEntry, so when both are missing the message
    // names catalogRecyclerView.
    missingId: {
      id = R.id.catalogRecyclerView;
      RecyclerView catalogRecyclerView = rootView.findViewById(id);
      if (catalogRecyclerView == null) {
        break missingId;
      }

      // The root is cast between the two lookups, so a root that is not a ConstraintLayout fails
      // with ClassCastException before searchTextEntry is checked.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.searchTextEntry;
      BTSearchTextEntryControl searchTextEntry = rootView.findViewById(id);
      if (searchTextEntry == null) {
        break missingId;
      }

      // The same root object fills both the rootView and the rootLayout slots.
      return new BtAccountInviteBrandsViewBinding((ConstraintLayout) rootView, catalogRecyclerView,
          rootLayout, searchTextEntry);
    }
    // The exception text shows the resource name of the failed id rather than its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
