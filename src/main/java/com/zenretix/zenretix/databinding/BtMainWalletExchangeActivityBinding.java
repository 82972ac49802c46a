/*
 * Gives typed access to the views of the bt_main_wallet_exchange_activity layout: an amount picker
 * area, a catalog list, a header, a search entry and two message labels. The inflate overloads
 * produce a view tree and hand it to bind. bind looks up seven children by ID in a fixed order,
 * treats the root itself as rootLayout, and constructs the binding only when all of them are
 * found. The first missing ID ends binding with a NullPointerException carrying its resource name.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;
import com.zenretix.zenretix.btcomponents.BTAmountPicker;
import com.zenretix.zenretix.btcomponents.BTConstraintLayout;
import com.zenretix.zenretix.btcomponents.BTNavigationHeader;
import com.zenretix.zenretix.btcomponents.BTSearchTextEntryControl;

public final class BtMainWalletExchangeActivityBinding implements ViewBinding {
  @NonNull
  private final BTConstraintLayout rootView;

  @NonNull
  public final BTAmountPicker amountPicker;

  @NonNull
  public final TextView amountsMessageTextView;

  @NonNull
  public final ConstraintLayout amountsView;

  @NonNull
  public final RecyclerView catalogRecyclerView;

  @NonNull
  public final BTNavigationHeader headerView;

  @NonNull
  public final TextView messageTextView;

  /**
   * Refers to the same BTConstraintLayout as rootView, since bind sets both from the root it is
   * given.
   */
  @NonNull
  public final BTConstraintLayout rootLayout;

  @NonNull
  public final BTSearchTextEntryControl searchTextEntry;

  private BtMainWalletExchangeActivityBinding(@NonNull BTConstraintLayout rootView,
      @NonNull BTAmountPicker amountPicker, @NonNull TextView amountsMessageTextView,
      @NonNull ConstraintLayout amountsView, @NonNull RecyclerView catalogRecyclerView,
      @NonNull BTNavigationHeader headerView, @NonNull TextView messageTextView,
      @NonNull BTConstraintLayout rootLayout, @NonNull BTSearchTextEntryControl searchTextEntry) {
    this.rootView = rootView;
    this.amountPicker = amountPicker;
    this.amountsMessageTextView = amountsMessageTextView;
    this.amountsView = amountsView;
    this.catalogRecyclerView = catalogRecyclerView;
    this.headerView = headerView;
    this.messageTextView = messageTextView;
    this.rootLayout = rootLayout;
    this.searchTextEntry = searchTextEntry;
  }

  @Override
  @NonNull
  public BTConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtMainWalletExchangeActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtMainWalletExchangeActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater never attaches the view itself. Attachment is done by addView
    // below, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.bt_main_wallet_exchange_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtMainWalletExchangeActivityBinding bind(@NonNull View rootView) {
    // Any lookup that fails leaves the block with the missing view's ID.
    int id;
    // Lookups run in declaration order, so when several views are missing only the first one
    // checked is reported, starting with amountPicker.
    missingId: {
      id = R.id.amountPicker;
      BTAmountPicker amountPicker = rootView.findViewById(id);
      if (amountPicker == null) {
        break missingId;
      }

      id = R.id.amountsMessageTextView;
      TextView amountsMessageTextView = rootView.findViewById(id);
      if (amountsMessageTextView == null) {
        break missingId;
      }

      id = R.id.amountsView;
      ConstraintLayout amountsView = rootView.findViewById(id);
      if (amountsView == null) {
        break missingId;
      }

      id = R.id.catalogRecyclerView;
      RecyclerView catalogRecyclerView = rootView.findViewById(id);
      if (catalogRecyclerView == null) {
        break missingId;
      }

      id = R.id.headerView;
      BTNavigationHeader headerView = rootView.findViewById(id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.messageTextView;
      TextView messageTextView = rootView.findViewById(id);
      if (messageTextView == null) {
        break missingId;
      }

      // This cast sits between lookups. A root that is not a BTConstraintLayout fails here with
      // ClassCastException, but only after the first six checks succeed.
      BTConstraintLayout rootLayout = (BTConstraintLayout) rootView;

      id = R.id.searchTextEntry;
      BTSearchTextEntryControl searchTextEntry = rootView.findViewById(id);
      if (searchTextEntry == null) {
        break missingId;
      }

      return new BtMainWalletExchangeActivityBinding((BTConstraintLayout) rootView, amountPicker,
          amountsMessageTextView, amountsView, catalogRecyclerView, headerView, messageTextView,
          rootLayout, searchTextEntry);
    }
    // getResourceName turns the numeric id into its package:type/entry form so the message names
    // the view. For example, a missing searchTextEntry is reported here only when every earlier
    // lookup found its view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
