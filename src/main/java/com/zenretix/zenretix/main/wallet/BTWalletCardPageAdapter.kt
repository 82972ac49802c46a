/*
 * Binds each card in the wallet view's card list to a full-page view holder, and wires that
 * holder's buttons to new listener objects that keep a reference back to this adapter. The adapter
 * reads the card list, the redeeming index and the user directly from the wallet view. That list
 * is therefore the single source for both positions and the item count. promptToRedeemCard and
 * promptToArchiveCard open confirmation dialogs, and the callbacks for those dialogs receive this
 * adapter and the same view holder.
 */
package com.zenretix.zenretix.main.wallet

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.zenretix.zenretix.BTAppGlobals
import com.zenretix.zenretix.R
import com.zenretix.zenretix.lib.BTAlert
import com.zenretix.zenretix.lib.BTSlideToConfirm
import com.zenretix.zenretix.lib.eventtracker.BTEventCategory
import com.zenretix.zenretix.lib.eventtracker.BTEventType
import org.json.JSONException
import org.json.JSONObject

class BTWalletCardPageAdapter(val walletView : BTWalletView) :
    RecyclerView.Adapter<BTWalletCardPageRecyclerViewHolder>() {


    // METHODS - RecyclerView

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BTWalletCardPageRecyclerViewHolder {
        var itemView =
            LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.bt_main_wallet_card_page_view_holder, viewGroup, false)
        // The wallet view's activity is cast to AppCompatActivity, so the cast throws unless that
        // activity is non-null and of that type.
        return BTWalletCardPageRecyclerViewHolder(itemView, walletView.activity as AppCompatActivity, walletView.btUser);
    }

    override fun onBindViewHolder(viewHolder: BTWalletCardPageRecyclerViewHolder, position: Int) {
        // The card is looked up by adapterPosition rather than by the position argument, and it is
        // assigned before initView so the holder is set up for this card.
        viewHolder.card = walletView.cards[viewHolder.adapterPosition];

        viewHolder.initView();

        // Listeners are recreated on every bind, so each one holds the holder that is currently
        // bound; the perks, donate and how-to-earn listeners take only the adapter.
        viewHolder.redeemButton.setOnClickEventListener(PromptRedeemClickListener(this, viewHolder))
        viewHolder.exchangeButton.setOnClickEventListener(ExchangeClickListener(this, viewHolder))
        viewHolder.regiftButton.setOnClickEventListener(TransferClickListener(this, viewHolder))
        viewHolder.archiveCardButton.setOnClickEventListener(ArchiveClickListener(this, viewHolder))
        viewHolder.updateCardBalanceButton.setOnClickEventListener(UpdateBalanceClickListener(this, viewHolder))
        viewHolder.loyaltyCardJoinButton.setOnClickEventListener(ZenretixPerksClickListener(this))
        viewHolder.loyaltyCardRedeemButton.setOnClickEventListener(RedeemPointsClickListener(this, viewHolder))
        viewHolder.loyaltyCardDonateButton.setOnClickEventListener(DonatePointsClickListener(this))
        viewHolder.loyaltyCardHowToEarnButton.setOnClickEventListener(OpenPerksClickListener(this))
        viewHolder.learnMoreButton.setOnClickListener(FaqsClickListener(this))

        // handle the redeemingIndex
        walletView.redeemingIndex?.let { if (it == viewHolder?.adapterPosition) {
            // When the wallet view has flagged this position as being redeemed, the holder jumps
            // to its hard-card view. The flag is then reset to -1 so that later binds of this
            // position leave the holder alone.
            viewHolder.goToHardCard();
            walletView.redeemingIndex = -1;
            } }

        viewHolder.refreshBalanceButton.setOnClickListener(BalanceCheckClickListener(this, viewHolder))
    }

    override fun getItemCount(): Int {
        return walletView.cards.size;
    }



    // METHODS - Page Adapter

    fun promptToRedeemCard(viewHolder: BTWalletCardPageRecyclerViewHolder) {
        // Distro cards, and cards that allow neither exchange nor transfer, get one confirmation
        // text; cards with either option enabled get the other.
        var message = (
            if (viewHolder.card!!.isDistroCard ||
                (viewHolder.card!!.allow_exchange == false && viewHolder.card!!.allow_transfer == false))
                walletView.getString(R.string.confirm_redeem_distro_or_cannot_exchange_and_regift)
            else walletView.getString(R.string.confirm_redeem_has_exchange_or_regift_enabled)
        );

        // A positive use-by timer replaces that text: 1 gives "valid for 1 hour" and 24 gives
        // "valid for 24 hours", while a timer of 0 keeps the resource text.
        if (viewHolder.card!!.hardCardHasUseByTimer && viewHolder.card!!.hardCardUseByTimerHours > 0) {
            val units = if (viewHolder.card!!.hardCardUseByTimerHours > 1) "hours" else "hour";
            message = "Your card will be valid for ${viewHolder.card!!.hardCardUseByTimerHours} $units once it has been redeemed";
        }
        
        // With no attached activity the slider is skipped, but the tap is still tracked below; the
        // result of the slider goes to RedeemCardSlideCallback.
        walletView.activity?.let { activity ->
            BTSlideToConfirm.show(
                activity,
                walletView.getString(R.string.confirm_redeem_title),
                message,
                walletView.getString(R.string.wallet_slide_to_use_card),
                "",
                RedeemCardSlideCallback(this, viewHolder)
            )
        }
        
        try {
            // Records the redeem tap with brand and balance as soon as the prompt opens, before
            // the user confirms; a JSON error is only printed and does not stop the prompt.
            BTAppGlobals.instance.trackEvent(BTEventCategory.Wallet.name, BTEventType.Wallet_Redeem_Tapped.name, JSONObject().put("Brand", viewHolder.card!!.brand_display_name).put("Balance", viewHolder.card!!.balanceFloat));
        }
        catch (exception: JSONException) {
            exception.printStackTrace();
        }
    }

    /**
     * The default texts are read from string resources at call time, so callers can pass their own
     * wording for any of the four.
     */
    fun promptToArchiveCard(
        viewHolder: BTWalletCardPageRecyclerViewHolder,
        title : String  = walletView.getString(R.string.wallet_prompt_to_archive_title),
        message : String  = walletView.getString(R.string.wallet_prompt_to_archive_message),
        confirmText : String  =  walletView.getString(R.string.yes),
        cancelText : String  =  walletView.getString(R.string.cancel)
    ) {
        // Requires an attached activity, since the !! throws otherwise; ArchiveCardConfirmCallback
        // receives the adapter and view holder so it can act on the user's choice.
        BTAlert.showAlertOkCancel(walletView.activity!!, title, message, confirmText, cancelText, ArchiveCardConfirmCallback(this, viewHolder))
    }
}
