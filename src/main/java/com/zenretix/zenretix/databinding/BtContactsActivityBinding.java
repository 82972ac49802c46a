/*
 * Binds the views of the bt_contacts_activity layout to typed fields. inflate builds the layout
 * and passes its root to bind, which finds each required child by id and throws, naming the first
 * absent one. Otherwise bind builds a holder with final fields, whose root is a
 * BTConstraintLayout.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;
import com.zenretix.zenretix.btcomponents.BTConstraintLayout;
import com.zenretix.zenretix.btcomponents.BTNavigationHeader;
import com.zenretix.zenretix.btcomponents.BTSearchTextEntryControl;
import com.zenretix.zenretix.contacts.BTContactsSideBar;

public final class BtContactsActivityBinding implements ViewBinding {
  @NonNull
  private final BTConstraintLayout rootView;

  @NonNull
  public final View borderTopView;

  @NonNull
  public final Button customPhoneNumberButton;

  @NonNull
  public final BTNavigationHeader headerView;

  @NonNull
  public final ListView listFriends;

  @NonNull
  public final TextView noSearchResultsTextView;

  /**
   * Same object as rootView and getRoot(), not a separate child. bind takes it from a cast of the
   * root instead of an id lookup, so it can never be reported missing.
   */
  @NonNull
  public final BTConstraintLayout rootLayout;

  @NonNull
  public final TextView searchLabel;

  @NonNull
  public final BTSearchTextEntryControl searchTextEntry;

  @NonNull
  public final LinearLayout searchView;

  @NonNull
  public final BTContactsSideBar sideBar;

  /**
   * Private, so instances come only from bind. rootView and rootLayout receive the same reference.
   */
  private BtContactsActivityBinding(@NonNull BTConstraintLayout rootView,
      @NonNull View borderTopView, @NonNull Button customPhoneNumberButton,
      @NonNull BTNavigationHeader headerView, @NonNull ListView listFriends,
      @NonNull TextView noSearchResultsTextView, @NonNull BTConstraintLayout rootLayout,
      @NonNull TextView searchLabel, @NonNull BTSearchTextEntryControl searchTextEntry,
      @NonNull LinearLayout searchView, @NonNull BTContactsSideBar sideBar) {
    this.rootView = rootView;
    this.borderTopView = borderTopView;
    this.customPhoneNumberButton = customPhoneNumberButton;
    this.headerView = headerView;
    this.listFriends = listFriends;
    this.noSearchResultsTextView = noSearchResultsTextView;
    this.rootLayout = rootLayout;
    this.searchLabel = searchLabel;
    this.searchTextEntry = searchTextEntry;
    this.searchView = searchView;
    this.sideBar = sideBar;
  }

  @Override
  @NonNull
  public BTConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtContactsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtContactsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the layout root, not parent, is returned and bound. With
    // attachToParent true, parent must be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.bt_contacts_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtContactsActivityBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.borderTopView;
      // Typed as plain View, so a view of any class under this id passes; only its absence stops
      // the bind.
      View borderTopView = rootView.findViewById(id);
      if (borderTopView == null) {
        break missingId;
      }

      id = R.id.customPhoneNumberButton;
      Button customPhoneNumberButton = rootView.findViewById(id);
      if (customPhoneNumberButton == null) {
        break missingId;
      }

      id = R.id.headerView;
      BTNavigationHeader headerView = rootView.findViewById(id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.listFriends;
      ListView listFriends = rootView.findViewById(id);
      if (listFriends == null) {
        break missingId;
      }

      id = R.id.noSearchResultsTextView;
      TextView noSearchResultsTextView = rootView.findViewById(id);
      if (noSearchResultsTextView == null) {
        break missingId;
      }

      // A cast with no lookup. It runs after the first five checks, so a root of another class
      // throws ClassCastException here only if borderTopView through noSearchResultsTextView were
      // all found. That happens before searchLabel, searchTextEntry, searchView and sideBar are
      // checked.
      BTConstraintLayout rootLayout = (BTConstraintLayout) rootView;

      id = R.id.searchLabel;
      TextView searchLabel = rootView.findViewById(id);
      if (searchLabel == null) {
        break missingId;
      }

      id = R.id.searchTextEntry;
      BTSearchTextEntryControl searchTextEntry = rootView.findViewById(id);
      if (searchTextEntry == null) {
        break missingId;
      }

      id = R.id.searchView;
      LinearLayout searchView = rootView.findViewById(id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.sideBar;
      BTContactsSideBar sideBar = rootView.findViewById(id);
      if (sideBar == null) {
        break missingId;
      }

      return new BtContactsActivityBinding((BTConstraintLayout) rootView, borderTopView,
          customPhoneNumberButton, headerView, listFriends, noSearchResultsTextView, rootLayout,
          searchLabel, searchTextEntry, searchView, sideBar);
    }
    // Reached only through a break. For example, a layout that has every earlier view but lacks
    // sideBar ends here with id set to R.id.sideBar, and the message ends with that id's resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
