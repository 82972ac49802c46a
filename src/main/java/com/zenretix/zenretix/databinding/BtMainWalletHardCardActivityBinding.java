/*
 * Holds typed references to the views of the bt_main_wallet_hard_card_activity layout so a screen
 * can use them without doing its own lookups. Callers either inflate the layout through one of the
 * two inflate methods or pass an existing view tree to bind. Both routes end in bind, which finds
 * every required child by id and hands them all to the private constructor. If a required id is
 * absent, bind throws a NullPointerException naming the first one it checked and missed, so no
 * instance is built with a gap. Once built, the object only holds final references; it keeps no
 * other state and its methods can be called in any order.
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
import com.zenretix.zenretix.btcomponents.BTButton;
import com.zenretix.zenretix.btcomponents.BTConstraintLayout;
import com.zenretix.zenretix.btcomponents.BTNavigationHeader;

/**
 * Instances come only from bind, since the constructor is private, and every public field is final
 * and set exactly once there.
 */
@SuppressWarnings({"WeakerAccess", "Convert2Diamond"})
public final class BtMainWalletHardCardActivityBinding implements ViewBinding {
    // The layout's root view; getRoot returns it, and rootLayout points at the same object.
    @NonNull
    private final BTConstraintLayout rootView;

    @NonNull
    public final ImageView barCode;

    @NonNull
    public final TextView brandDisplayNameLabel;

    @NonNull
    public final TextView cardBalanceLabel;

    @NonNull
    public final ConstraintLayout cardDetailsView;

    @NonNull
    public final ImageView cardImage;

    @NonNull
    public final TextView cardNumber;

    @NonNull
    public final ImageView cardNumberCopyButton;

    @NonNull
    public final TextView cardNumberLabel;

    @NonNull
    public final LinearLayout cardNumberView;

    @NonNull
    public final TextView cardPin;

    @NonNull
    public final TextView cardPinLabel;

    @NonNull
    public final LinearLayout cardPinView;

    @NonNull
    public final ConstraintLayout contentView;

    @NonNull
    public final TextView distroCardNumber;

    @NonNull
    public final ImageView distroCardNumberCopyButton;

    @NonNull
    public final TextView distroCardNumberLabel;

    @NonNull
    public final LinearLayout distroCardNumberView;

    @NonNull
    public final TextView distroCardPin;

    @NonNull
    public final TextView distroCardPinLabel;

    @NonNull
    public final LinearLayout distroCardPinView;

    @NonNull
    public final BTNavigationHeader headerView;

    @NonNull
    public final TextView instructions;

    @NonNull
    public final TextView instructionsTitleLabel;

    @NonNull
    public final TextView markAsUsedButton;

    @NonNull
    public final ImageView promoImageView;

    // Not found by id: bind casts the root view to this type and stores it here, so it is the same
    // object as rootView, not one of its children.
    @NonNull
    public final BTConstraintLayout rootLayout;

    @NonNull
    public final TextView secretCode;

    @NonNull
    public final View separatorView1;

    @NonNull
    public final View separatorView2;

    @NonNull
    public final BTButton shopOnlineButton;

    @NonNull
    public final TextView tapCopySecretButton;

    @NonNull
    public final TextView termsShowMoreTextView;

    @NonNull
    public final TextView termsTextView;

    @NonNull
    public final TextView termsTitleTextView;

    @NonNull
    public final ConstraintLayout termsView;

    @NonNull
    public final TextView timerHoursTextView;

    @NonNull
    public final TextView timerMinutesTextView;

    @NonNull
    public final TextView timerSeparatorTextView;

    @NonNull
    public final LinearLayout timerView;

    @NonNull
    public final TextView webRedemptionUrlButton;

    // Only stores its arguments; the null checks happen in bind before this runs, which is what
    // makes the NonNull annotations hold.
    private BtMainWalletHardCardActivityBinding(@NonNull BTConstraintLayout rootView,
            @NonNull ImageView barCode, @NonNull TextView brandDisplayNameLabel,
            @NonNull TextView cardBalanceLabel, @NonNull ConstraintLayout cardDetailsView,
            @NonNull ImageView cardImage, @NonNull TextView cardNumber,
            @NonNull ImageView cardNumberCopyButton, @NonNull TextView cardNumberLabel,
            @NonNull LinearLayout cardNumberView, @NonNull TextView cardPin,
            @NonNull TextView cardPinLabel, @NonNull LinearLayout cardPinView,
            @NonNull ConstraintLayout contentView, @NonNull TextView distroCardNumber,
            @NonNull ImageView distroCardNumberCopyButton, @NonNull TextView distroCardNumberLabel,
            @NonNull LinearLayout distroCardNumberView, @NonNull TextView distroCardPin,
            @NonNull TextView distroCardPinLabel, @NonNull LinearLayout distroCardPinView,
            @NonNull BTNavigationHeader headerView, @NonNull TextView instructions,
            @NonNull TextView instructionsTitleLabel, @NonNull TextView markAsUsedButton,
            @NonNull ImageView promoImageView, @NonNull BTConstraintLayout rootLayout,
            @NonNull TextView secretCode, @NonNull View separatorView1,
            @NonNull View separatorView2, @NonNull BTButton shopOnlineButton,
            @NonNull TextView tapCopySecretButton, @NonNull TextView termsShowMoreTextView,
            @NonNull TextView termsTextView, @NonNull TextView termsTitleTextView,
            @NonNull ConstraintLayout termsView, @NonNull TextView timerHoursTextView,
            @NonNull TextView timerMinutesTextView, @NonNull TextView timerSeparatorTextView,
            @NonNull LinearLayout timerView, @NonNull TextView webRedemptionUrlButton) {
        this.rootView = rootView;
        this.barCode = barCode;
        this.brandDisplayNameLabel = brandDisplayNameLabel;
        this.cardBalanceLabel = cardBalanceLabel;
        this.cardDetailsView = cardDetailsView;
        this.cardImage = cardImage;
        this.cardNumber = cardNumber;
        this.cardNumberCopyButton = cardNumberCopyButton;
        this.cardNumberLabel = cardNumberLabel;
        this.cardNumberView = cardNumberView;
        this.cardPin = cardPin;
        this.cardPinLabel = cardPinLabel;
        this.cardPinView = cardPinView;
        this.contentView = contentView;
        this.distroCardNumber = distroCardNumber;
        this.distroCardNumberCopyButton = distroCardNumberCopyButton;
        this.distroCardNumberLabel = distroCardNumberLabel;
        this.distroCardNumberView = distroCardNumberView;
        this.distroCardPin = distroCardPin;
        this.distroCardPinLabel = distroCardPinLabel;
        this.distroCardPinView = distroCardPinView;
        this.headerView = headerView;
        this.instructions = instructions;
        this.instructionsTitleLabel = instructionsTitleLabel;
        this.markAsUsedButton = markAsUsedButton;
        this.promoImageView = promoImageView;
        this.rootLayout = rootLayout;
        this.secretCode = secretCode;
        this.separatorView1 = separatorView1;
        this.separatorView2 = separatorView2;
        this.shopOnlineButton = shopOnlineButton;
        this.tapCopySecretButton = tapCopySecretButton;
        this.termsShowMoreTextView = termsShowMoreTextView;
        this.termsTextView = termsTextView;
        this.termsTitleTextView = termsTitleTextView;
        this.termsView = termsView;
        this.timerHoursTextView = timerHoursTextView;
        this.timerMinutesTextView = timerMinutesTextView;
        this.timerSeparatorTextView = timerSeparatorTextView;
        this.timerView = timerView;
        this.webRedemptionUrlButton = webRedemptionUrlButton;
    }

    // Narrows the ViewBinding return type to BTConstraintLayout, so callers can use that type's
    // members on the root without a cast.
    @Override
    @NonNull
    public BTConstraintLayout getRoot() {
        return rootView;
    }

    // Inflates with no parent and attaches nothing, so the root gets no layout parameters from a
    // container; the caller must place getRoot() in a hierarchy itself, for example through
    // setContentView.
    @NonNull
    public static BtMainWalletHardCardActivityBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    // When attachToParent is true, parent must not be null, because parent.addView is called on it
    // directly.
    @NonNull
    public static BtMainWalletHardCardActivityBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Forcing attachToRoot to false makes the inflater return the layout's own root, with
        // layout parameters built for parent. When attaching, the inflater would return parent
        // instead, and bind needs the root, so attaching is done separately below.
        View root = inflater.inflate(R.layout.bt_main_wallet_hard_card_activity, parent, false);
        if (attachToParent) {
            // With a null parent this call throws a NullPointerException.
            parent.addView(root);
        }
        // A missing required view makes bind throw, so a broken layout fails here, right after
        // inflation.
        return bind(root);
    }

    // Accepts any view tree with the right ids, not only one inflated here. The root must be a
    // BTConstraintLayout or the cast below throws ClassCastException. Each found child must also
    // match its declared type, because assigning findViewById's result inserts a cast that throws
    // on a mismatch.
    @SuppressWarnings("ConstantConditions")
    @NonNull
    public static BtMainWalletHardCardActivityBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        // The label and the later local String share the name missingId without clashing, because
        // Java keeps labels in their own namespace. Each check sets id before its lookup, so after
        // a break id holds exactly the id that failed.
        missingId: {
            // Lookups run in field order, and if several views are missing only the first in this
            // order is reported. For example, with both cardPin and termsView absent, the message
            // names cardPin because it is checked earlier.
            id = R.id.barCode;
            // findViewById searches the root and all its descendants, so the view may sit at any
            // depth in the layout; if two views share an id, the first one found is used.
            ImageView barCode = rootView.findViewById(id);
            if (barCode == null) {
                break missingId;
            }

            id = R.id.brandDisplayNameLabel;
            TextView brandDisplayNameLabel = rootView.findViewById(id);
            if (brandDisplayNameLabel == null) {
                break missingId;
            }

            id = R.id.cardBalanceLabel;
            TextView cardBalanceLabel = rootView.findViewById(id);
            if (cardBalanceLabel == null) {
                break missingId;
            }

            id = R.id.cardDetailsView;
            ConstraintLayout cardDetailsView = rootView.findViewById(id);
            if (cardDetailsView == null) {
                break missingId;
            }

            id = R.id.cardImage;
            ImageView cardImage = rootView.findViewById(id);
            if (cardImage == null) {
                break missingId;
            }

            id = R.id.cardNumber;
            TextView cardNumber = rootView.findViewById(id);
            if (cardNumber == null) {
                break missingId;
            }

            id = R.id.cardNumberCopyButton;
            ImageView cardNumberCopyButton = rootView.findViewById(id);
            if (cardNumberCopyButton == null) {
                break missingId;
            }

            id = R.id.cardNumberLabel;
            TextView cardNumberLabel = rootView.findViewById(id);
            if (cardNumberLabel == null) {
                break missingId;
            }

            id = R.id.cardNumberView;
            LinearLayout cardNumberView = rootView.findViewById(id);
            if (cardNumberView == null) {
                break missingId;
            }

            id = R.id.cardPin;
            TextView cardPin = rootView.findViewById(id);
            if (cardPin == null) {
                break missingId;
            }

            id = R.id.cardPinLabel;
            TextView cardPinLabel = rootView.findViewById(id);
            if (cardPinLabel == null) {
                break missingId;
            }

            id = R.id.cardPinView;
            LinearLayout cardPinView = rootView.findViewById(id);
            if (cardPinView == null) {
                break missingId;
            }

            id = R.id.contentView;
            ConstraintLayout contentView = rootView.findViewById(id);
            if (contentView == null) {
                break missingId;
            }

            id = R.id.distroCardNumber;
            TextView distroCardNumber = rootView.findViewById(id);
            if (distroCardNumber == null) {
                break missingId;
            }

            id = R.id.distroCardNumberCopyButton;
            ImageView distroCardNumberCopyButton = rootView.findViewById(id);
            if (distroCardNumberCopyButton == null) {
                break missingId;
            }

            id = R.id.distroCardNumberLabel;
            TextView distroCardNumberLabel = rootView.findViewById(id);
            if (distroCardNumberLabel == null) {
                break missingId;
            }

            id = R.id.distroCardNumberView;
            LinearLayout distroCardNumberView = rootView.findViewById(id);
            if (distroCardNumberView == null) {
                break missingId;
            }

            id = R.id.distroCardPin;
            TextView distroCardPin = rootView.findViewById(id);
            if (distroCardPin == null) {
                break missingId;
            }

            id = R.id.distroCardPinLabel;
            TextView distroCardPinLabel = rootView.findViewById(id);
            if (distroCardPinLabel == null) {
                break missingId;
            }

            id = R.id.distroCardPinView;
            LinearLayout distroCardPinView = rootView.findViewById(id);
            if (distroCardPinView == null) {
                break missingId;
            }

            // headerView must really be a BTNavigationHeader; a different view type under this id
            // throws ClassCastException on assignment instead of taking the null path.
            id = R.id.headerView;
            BTNavigationHeader headerView = rootView.findViewById(id);
            if (headerView == null) {
                break missingId;
            }

            id = R.id.instructions;
            TextView instructions = rootView.findViewById(id);
            if (instructions == null) {
                break missingId;
            }

            id = R.id.instructionsTitleLabel;
            TextView instructionsTitleLabel = rootView.findViewById(id);
            if (instructionsTitleLabel == null) {
                break missingId;
            }

            id = R.id.markAsUsedButton;
            TextView markAsUsedButton = rootView.findViewById(id);
            if (markAsUsedButton == null) {
                break missingId;
            }

            id = R.id.promoImageView;
            ImageView promoImageView = rootView.findViewById(id);
            if (promoImageView == null) {
                break missingId;
            }

            // No lookup and no null check here, and id is not updated: the root is cast directly,
            // so a root of the wrong type raises ClassCastException rather than the missing-view
            // message.
            BTConstraintLayout rootLayout = (BTConstraintLayout) rootView;

            id = R.id.secretCode;
            TextView secretCode = rootView.findViewById(id);
            if (secretCode == null) {
                break missingId;
            }

            // separatorView1 and separatorView2 are typed as plain View, so any kind of view under
            // these ids passes; only their absence fails.
            id = R.id.separatorView1;
            View separatorView1 = rootView.findViewById(id);
            if (separatorView1 == null) {
                break missingId;
            }

            id = R.id.separatorView2;
            View separatorView2 = rootView.findViewById(id);
            if (separatorView2 == null) {
                break missingId;
            }

            id = R.id.shopOnlineButton;
            BTButton shopOnlineButton = rootView.findViewById(id);
            if (shopOnlineButton == null) {
                break missingId;
            }

            id = R.id.tapCopySecretButton;
            TextView tapCopySecretButton = rootView.findViewById(id);
            if (tapCopySecretButton == null) {
                break missingId;
            }

            id = R.id.termsShowMoreTextView;
            TextView termsShowMoreTextView = rootView.findViewById(id);
            if (termsShowMoreTextView == null) {
                break missingId;
            }

            id = R.id.termsTextView;
            TextView termsTextView = rootView.findViewById(id);
            if (termsTextView == null) {
                break missingId;
            }

            id = R.id.termsTitleTextView;
            TextView termsTitleTextView = rootView.findViewById(id);
            if (termsTitleTextView == null) {
                break missingId;
            }

            // termsView is required like every other child, so a layout without this id cannot be
            // bound by this class at all.
            id = R.id.termsView;
            ConstraintLayout termsView = rootView.findViewById(id);
            if (termsView == null) {
                break missingId;
            }

            id = R.id.timerHoursTextView;
            TextView timerHoursTextView = rootView.findViewById(id);
            if (timerHoursTextView == null) {
                break missingId;
            }

            id = R.id.timerMinutesTextView;
            TextView timerMinutesTextView = rootView.findViewById(id);
            if (timerMinutesTextView == null) {
                break missingId;
            }

            id = R.id.timerSeparatorTextView;
            TextView timerSeparatorTextView = rootView.findViewById(id);
            if (timerSeparatorTextView == null) {
                break missingId;
            }

            // timerView is checked on its own; finding the hours, minutes and separator text views
            // does not make it optional, and the reverse also holds.
            id = R.id.timerView;
            LinearLayout timerView = rootView.findViewById(id);
            if (timerView == null) {
                break missingId;
            }

            // Last check; getting past it means every required view was found.
            id = R.id.webRedemptionUrlButton;
            TextView webRedemptionUrlButton = rootView.findViewById(id);
            if (webRedemptionUrlButton == null) {
                break missingId;
            }

            // The root is cast again and also passed as rootLayout, so both constructor slots
            // receive the same object.
            return new BtMainWalletHardCardActivityBinding((BTConstraintLayout) rootView, barCode,
                    brandDisplayNameLabel, cardBalanceLabel, cardDetailsView, cardImage, cardNumber,
                    cardNumberCopyButton, cardNumberLabel, cardNumberView, cardPin, cardPinLabel,
                    cardPinView, contentView, distroCardNumber, distroCardNumberCopyButton,
                    distroCardNumberLabel, distroCardNumberView, distroCardPin, distroCardPinLabel,
                    distroCardPinView, headerView, instructions, instructionsTitleLabel,
                    markAsUsedButton, promoImageView, rootLayout, secretCode, separatorView1,
                    separatorView2, shopOnlineButton, tapCopySecretButton, termsShowMoreTextView,
                    termsTextView, termsTitleTextView, termsView, timerHoursTextView,
                    timerMinutesTextView, timerSeparatorTextView, timerView, webRedemptionUrlButton);
        }
        // Reached only through a break. getResourceName turns the numeric id into its full
        // package:type/entry name so the message is readable; an id with no resource entry would
        // make this call throw Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        // Nothing here catches the exception, so it propagates out of bind and out of either
        // inflate method.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
