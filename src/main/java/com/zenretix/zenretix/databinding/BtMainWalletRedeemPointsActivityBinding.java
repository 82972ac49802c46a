/*
 * Holds typed references to the views of the bt_main_wallet_redeem_points_activity layout. Both
 * inflate methods end in bind, which finds the seven required children by id and then calls the
 * private constructor. If an id is not found, binding stops with a NullPointerException naming the
 * first one missing. The root must be a BTConstraintLayout and is exposed both through getRoot and
 * the rootLayout field.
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
import com.zenretix.zenretix.btcomponents.BTConstraintLayout;
import com.zenretix.zenretix.btcomponents.BTNavigationHeader;
import com.zenretix.zenretix.btcomponents.BTSearchTextEntryControl;
import com.zenretix.zenretix.btcomponents.BTTab;

/**
 * Every field is final and set once by the private constructor, which only bind calls.
 */
@SuppressWarnings({"WeakerAccess", "Convert2Diamond"})
public final class BtMainWalletRedeemPointsActivityBinding implements ViewBinding {
    @NonNull
    private final BTConstraintLayout rootView;

    @NonNull
    public final BTTab amountPicker;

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

    // The same object as rootView, obtained by casting the root rather than by an id lookup.
    @NonNull
    public final BTConstraintLayout rootLayout;

    @NonNull
    public final BTSearchTextEntryControl searchTextEntry;

    private BtMainWalletRedeemPointsActivityBinding(@NonNull BTConstraintLayout rootView,
            @NonNull BTTab amountPicker, @NonNull TextView amountsMessageTextView,
            @NonNull ConstraintLayout amountsView, @NonNull RecyclerView catalogRecyclerView,
            @NonNull BTNavigationHeader headerView, @NonNull TextView messageTextView,
            @NonNull BTConstraintLayout rootLayout,
            @NonNull BTSearchTextEntryControl searchTextEntry) {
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
    public static BtMainWalletRedeemPointsActivityBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BtMainWalletRedeemPointsActivityBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Not attaching during inflation makes the inflater return this layout's root instead of
        // parent. Attaching happens just below, and passing attachToParent true with a null parent
        // throws there.
        View root = inflater.inflate(R.layout.bt_main_wallet_redeem_points_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @SuppressWarnings("ConstantConditions")
    @NonNull
    public static BtMainWalletRedeemPointsActivityBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        // id is set before each lookup, so after a break it is the id that was not found. Checks
        // run in field order, so with amountsView and searchTextEntry both missing, the message
        // names amountsView.
        missingId: {
            id = R.id.amountPicker;
            BTTab amountPicker = rootView.findViewById(id);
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

            // The root is cast, not looked up, so it has no null check; a root of another type
            // throws ClassCastException here instead of the missing-view exception.
            BTConstraintLayout rootLayout = (BTConstraintLayout) rootView;

            // Each found view is cast to its declared field type on assignment, so a view of the
            // wrong type under this id throws ClassCastException rather than being reported as
            // missing.
            id = R.id.searchTextEntry;
            BTSearchTextEntryControl searchTextEntry = rootView.findViewById(id);
            if (searchTextEntry == null) {
                break missingId;
            }

            // rootView is passed twice, once as the root and once as rootLayout.
            return new BtMainWalletRedeemPointsActivityBinding((BTConstraintLayout) rootView,
                    amountPicker, amountsMessageTextView, amountsView, catalogRecyclerView,
                    headerView, messageTextView, rootLayout, searchTextEntry);
        }
        // Reached only when a lookup broke out; turns the numeric id into its package:type/entry
        // resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
