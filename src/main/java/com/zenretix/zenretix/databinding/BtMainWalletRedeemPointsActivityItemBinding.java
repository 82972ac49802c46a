/*
 * Holds typed references to the views of the bt_main_wallet_redeem_points_activity_item layout,
 * whose root is a plain ConstraintLayout. Both inflate methods end in bind, which looks up four
 * children by id. If one is absent, bind throws a NullPointerException naming the first one
 * missing; otherwise it builds the instance and also stores the root as rootLayout.
 */
package com.zenretix.zenretix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zenretix.zenretix.R;

@SuppressWarnings({"WeakerAccess", "Convert2Diamond"})
public final class BtMainWalletRedeemPointsActivityItemBinding implements ViewBinding {
    // Typed as ConstraintLayout, so bind accepts a root of that class or any subclass; a root of
    // another type fails the cast in bind.
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView brandImageView;

    @NonNull
    public final TextView brandNameTextView;

    @NonNull
    public final LinearLayout groupView;

    @NonNull
    public final TextView notAvailableTextView;

    @NonNull
    public final ConstraintLayout rootLayout;

    private BtMainWalletRedeemPointsActivityItemBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView brandImageView, @NonNull TextView brandNameTextView,
            @NonNull LinearLayout groupView, @NonNull TextView notAvailableTextView,
            @NonNull ConstraintLayout rootLayout) {
        this.rootView = rootView;
        this.brandImageView = brandImageView;
        this.brandNameTextView = brandNameTextView;
        this.groupView = groupView;
        this.notAvailableTextView = notAvailableTextView;
        this.rootLayout = rootLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BtMainWalletRedeemPointsActivityItemBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BtMainWalletRedeemPointsActivityItemBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated against parent for its layout parameters but not attached, so the
        // inflater returns this item's own root. It is added to parent below only if
        // attachToParent is true, and that call requires a non-null parent.
        View root = inflater.inflate(R.layout.bt_main_wallet_redeem_points_activity_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @SuppressWarnings("ConstantConditions")
    @NonNull
    public static BtMainWalletRedeemPointsActivityItemBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        // The four lookups run in field order and id tracks the current one, so the message names
        // the first absent view.
        missingId: {
            id = R.id.brandImageView;
            ImageView brandImageView = rootView.findViewById(id);
            if (brandImageView == null) {
                break missingId;
            }

            id = R.id.brandNameTextView;
            TextView brandNameTextView = rootView.findViewById(id);
            if (brandNameTextView == null) {
                break missingId;
            }

            id = R.id.groupView;
            LinearLayout groupView = rootView.findViewById(id);
            if (groupView == null) {
                break missingId;
            }

            id = R.id.notAvailableTextView;
            TextView notAvailableTextView = rootView.findViewById(id);
            if (notAvailableTextView == null) {
                break missingId;
            }

            // Cast rather than looked up, so it can never trigger the missing-view path;
            // rootLayout and getRoot() return the same object.
            ConstraintLayout rootLayout = (ConstraintLayout) rootView;

            return new BtMainWalletRedeemPointsActivityItemBinding((ConstraintLayout) rootView,
                    brandImageView, brandNameTextView, groupView, notAvailableTextView, rootLayout);
        }
        // getResourceName gives the id's full package:type/entry name; the exception then leaves
        // bind and any inflate call that reached it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
