/*
 * Shows one stored card with its balance, lets the user enter a new balance, sends it to the
 * server and, if the result is zero, offers to archive the card. onCreate reads the card from the
 * intent, wires the views through initView and installs a message Handler that other code can
 * reach through the companion field. updateBalance and archiveCard run BTCards calls on the io
 * scheduler and handle results on the main thread. Each result waits for the spinner's hide
 * animation before it changes the screen. Reactive subscriptions and the handler are released in
 * onDestroy.
 */
package com.zenretix.zenretix.main.wallet

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import com.zenretix.zenretix.BTAppGlobals
import com.zenretix.zenretix.BTBaseActivity
import com.zenretix.zenretix.R
import com.zenretix.zenretix.btcomponents.BTButton
import com.zenretix.zenretix.btcomponents.BTNavigationHeader
import com.zenretix.zenretix.btcomponents.BTUnderlinedTextEntryControl
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.sdk.api.cards.BTCards
import com.zenretix.sdk.api.cards.BTCardsData
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import io.reactivex.rxjava3.schedulers.Schedulers
import io.realm.Realm

import java.io.Serializable

import com.zenretix.zenretix.lib.BTActivityIndicator
import com.zenretix.zenretix.lib.BTAlert
import com.zenretix.zenretix.lib.BTColor
import com.zenretix.zenretix.lib.eventtracker.BTEventCategory
import com.zenretix.zenretix.lib.eventtracker.BTEventType
import com.zenretix.sdk.lib.BTException
import com.afollestad.materialdialogs.MaterialDialog

import org.json.JSONObject

class BTHardCardUpdateBalanceActivity: BTBaseActivity() {

    companion object {
        /**
         * Static and shared by every instance, so it points at whichever instance last ran
         * setHandler. Message what 0 closes that screen and 1 refocuses the balance entry.
         */
        var handler: Handler? = null
    }

    /**
     * Filled from the "cardsData" extra and replaced by the server's copy after a successful
     * update. While null, initView is never run and the view fields below stay null.
     */
    var card: BTCardsData? = null
    var scrollView: ScrollView? = null
    private var updateBalanceButton: BTButton? = null
    var balanceTextEntry: BTUnderlinedTextEntryControl? = null
    private var cardBalanceLabel: TextView? = null
    /**
     * Holds the single update request so onDestroy can dispose it; a second tap overwrites the
     * reference.
     */
    private var updateBalanceDisposable: Disposable? = null
    /**
     * Each archive request is added here so one dispose call in onDestroy cancels them all.
     */
    private val archiveCardDisposable = CompositeDisposable()
    private var ownHandler: Handler? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bt_hard_card_update_balance_activity)
        // A missing extra leaves card null, while an extra of another type throws
        // ClassCastException at the cast.
        if (intent.hasExtra("cardsData")) {
            card = intent.getSerializableExtra("cardsData") as BTCardsData
        }
        val backButton = findViewById<BTNavigationHeader>(R.id.headerView).leftImageButton!!
        backButton.setOnClickListener {
            dismissActivity()
        }
        BTUtils.setStatusBarTheme(this, true)
        if (card != null) {
            initView()
        }
        setHandler()
    }

    private fun initView () {
        updateBalanceButton = findViewById(R.id.updateBalanceButton)
        balanceTextEntry = findViewById(R.id.balanceTextEntry)
        val cardImage = findViewById<ImageView>(R.id.cardImage)
        val promoImageView = findViewById<ImageView>(R.id.promoImageView)
        val brandNameLabel = findViewById<TextView>(R.id.brandNameLabel)
        cardBalanceLabel = findViewById(R.id.cardBalanceLabel)
        val balanceHistoryButton = findViewById<TextView>(R.id.balanceHistoryButton)
        scrollView = findViewById(R.id.scrollView)

        val options = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .priority(Priority.HIGH)
        // DiskCacheStrategy.DATA caches the downloaded source image, and the HIGH priority puts it
        // ahead of other pending Glide loads.
        Glide.with(applicationContext).load(card!!.brand_image_url).apply(options).into(cardImage)

        promoImageView.visibility = if (card!!.isPromotional) View.VISIBLE else View.INVISIBLE
        brandNameLabel.text = card!!.display_name
        updateBalanceLabel(card!!.balance)
        // The tap hides the keyboard first, then clears any earlier error before starting the
        // request.
        updateBalanceButton!!.setOnClickEventListener(object : BTButton.OnClickEventListener {
            override fun onClick(v: View) {
                BTUtils.hideSoftKeyboard(this@BTHardCardUpdateBalanceActivity)
                removeFailedState()
                updateBalance()
            }
        })
        balanceHistoryButton.setOnClickListener{
            val intent = Intent(this, BTHardCardBalanceHistoryActivity::class.java)
            // The card is forwarded under the same "cardsData" key this screen reads in onCreate.
            intent.putExtra("cardsData", card as Serializable?)
            startActivity(intent)
        }
        balanceTextEntry!!.editText!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable) {
                // A field counts as valid whenever it holds any text. No numeric check happens
                // here, so the button enables on any non-empty input.
                balanceTextEntry!!.isFieldValid = balanceTextEntry!!.textString.isNotEmpty()
                setButtonState()
                removeFailedState()
            }
        })
        // Done starts the update only when the field is valid. Returning false leaves the action
        // unconsumed, so default IME handling still runs.
        balanceTextEntry!!.editText!!.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                v.clearFocus()
                if (balanceTextEntry!!.isFieldValid) {
                    removeFailedState()
                    updateBalance()
                }
            }
            return@setOnEditorActionListener false
        }

        // Set the initial focus on the amount
        balanceTextEntry!!.editText!!.requestFocus()
        // Scrolls to the bottom of the ScrollView after a 500 ms delay instead of immediately.
        scrollView!!.postDelayed({ scrollView!!.fullScroll(View.FOCUS_DOWN) }, 500)
        // setHandler also runs from onCreate, so with a card present it runs twice; the second
        // Handler replaces the first in both ownHandler and the static field.
        setHandler()
    }

    private fun setHandler() {
        // The callback returns true for every message, so each one counts as handled, including
        // codes other than 0 and 1.
        ownHandler =  Handler(Handler.Callback { msg ->
            when (msg.what) {
                0 -> { dismissActivity() }
                1 -> {
                    balanceTextEntry!!.editText!!.requestFocus()
                    balanceTextEntry!!.forceToShowKeyboard()
                    scrollView!!.postDelayed({ scrollView!!.fullScroll(View.FOCUS_DOWN) }, 500)
                }
            }
            true
        })
        handler = ownHandler
    }

    override fun onResume() {
        super.onResume()
        BTAppGlobals.getInstance().trackEvent("Account_Payment", "Screen_Account_Payment_Micro_Deposits_Displayed")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops the observers from calling back into a destroyed activity.
        disposeObserver(updateBalanceDisposable)
        archiveCardDisposable.dispose()
        ownHandler?.removeCallbacksAndMessages(null)
        // The static reference is cleared only while it still points at this instance's handler,
        // so a newer instance's handler stays in place.
        if (handler === ownHandler) handler = null
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            // Back is routed through dismissActivity and consumed by returning true.
            KeyEvent.KEYCODE_BACK -> {
                dismissActivity()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    fun dismissActivity() {
        finish()
    }

    fun updateBalanceLabel(balance: String) {
        // The balance string must parse as a float or valueOf throws NumberFormatException; for
        // example "12.5" becomes 12.5f before formatting.
        val balanceAsFloat = java.lang.Float.valueOf(balance)
        cardBalanceLabel!!.text = BTUtils.formatAmountWithDecimal(balanceAsFloat)
    }

    fun updateBalance() {
        removeFailedState()
        // The spinner stays up until onSuccess or onError hides it.
        showActivityIndicator(false, true)
        val cards = BTCards()
        // amountTextEntryValue supplies the entered amount, and btUser provides the id and auth
        // token for the request.
        updateBalanceDisposable = cards.updateHardCardBalance(this, btUser.id, card!!.id, balanceTextEntry!!.amountTextEntryValue, btUser.getAuthToken())
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribeWith(object : DisposableSingleObserver<BTCardsData>() {
                    override fun onSuccess(newCard: BTCardsData) {
                        hideActivityIndicator(true, object : BTActivityIndicator.SpinnerAnimationCallback {
                            override fun onAnimationComplete() {
                                // State changes happen only in the animation callback, after the
                                // spinner is gone, so the label and dialog never appear under it.
                                card = newCard
                                // Records this card id in Realm once, whatever the new balance is.
                                saveUpdateBalanceCardId(card!!.id)
                                updateBalanceLabel(newCard.balance)
                                // Refresh cards.
                                refreshWalletCardsEventPost(false)
                                // Only an exact zero float offers archiving; for example "0.00"
                                // parses to 0f and opens the dialog, while "0.01" takes the
                                // success-banner branch.
                                if (newCard.balance.toFloat() == 0f) {
                                    BTAlert.showAlertOkCancel(this@BTHardCardUpdateBalanceActivity,
                                            getString(R.string.balance_update_zero),
                                            getString(R.string.confirm_archive_card),
                                            getString(R.string.archive),
                                            getString(R.string.no_thanks),
                                            object : BTAlert.AlertOkCancelCallback {
                                                override fun onOkButtonClick(dialog: MaterialDialog) {
                                                    dialog.dismiss()
                                                    // Archive Card
                                                    archiveCard(card!!)
                                                }
                                                override fun onCancelButtonClick(dialog: MaterialDialog) {
                                                    // Declining archive closes the screen with the zero
                                                    // balance already saved.
                                                    dismissActivity()
                                                }
                                            })
                                } else {
                                    // Update balance only
                                    banner!!.show(getString(R.string.balance_update_success), BTColor.tealDarkColor(), 3000)
                                    // The close is scheduled on a new main-thread Handler with the
                                    // same 3000 ms as the banner, so the screen closes as the
                                    // banner ends. This Handler is not ownHandler, so onDestroy
                                    // does not remove it.
                                    Handler().postDelayed({ dismissActivity() }, 3000)
                                }
                            }
                        })
                    }

                    override fun onError(e: Throwable) {
                        // Only a BTException's own message reaches the user; any other failure
                        // shows a fixed generic text.
                        val message = if (e is BTException) e.localizedMessage else "We're having trouble processing your request. Please contact support@walletapp.example if you continue to have this issue."
                        hideActivityIndicator(false, object : BTActivityIndicator.SpinnerAnimationCallback {
                            override fun onAnimationComplete() {
                                setFailedState(message)
                            }
                        })
                    }
                })
    }

    fun archiveCard(card: BTCardsData) {
        removeFailedState()
        showActivityIndicator(false, true)
        // The card argument is the one passed in, not the field, though updateBalance passes the
        // field's current value.
        archiveCardDisposable.add(BTCards().deleteHardCard(this, btUser.id, card.id, btUser.authToken)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribeWith(object : DisposableSingleObserver<BTCardsData>() {
                    override fun onSuccess(newCard: BTCardsData) {
                        hideActivityIndicator(true, object : BTActivityIndicator.SpinnerAnimationCallback {
                            override fun onAnimationComplete() {
                                // Event Track Balance on card upon archival
                                try {
                                    // The event records the balance of the card as it was before
                                    // deletion. The catch covers JSONObject.put, which can throw
                                    // JSONException, so a tracking failure never blocks the banner
                                    // and close.
                                    BTAppGlobals.getInstance().trackEvent(BTEventCategory.Wallet.name,
                                            BTEventType.Account_Card_Archived.name,
                                            JSONObject().put("Balance", card.balanceFloat))
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                banner!!.show(getString(R.string.gift_archived), BTColor.tealDarkColor(), 3000)
                                // As after a balance update, the screen closes 3000 ms later,
                                // matching the banner duration.
                                Handler().postDelayed({ dismissActivity() }, 3000)
                            }
                        })
                    }

                    override fun onError(e: Throwable) {
                        val message = if (e is BTException) e.localizedMessage else "We're having trouble processing your request. Please contact support@walletapp.example if you continue to have this issue."
                        hideActivityIndicator(false, object : BTActivityIndicator.SpinnerAnimationCallback {
                            override fun onAnimationComplete() {
                                setFailedState(message)
                            }
                        })
                    }
                }))
    }

    private fun setButtonState() {
        if (balanceTextEntry!!.isFieldValid) {
            // Called after every text change, so the button always follows the field's validity.
            updateBalanceButton!!.setButtonEnabled()
        } else {
            updateBalanceButton!!.setButtonDisabled()
        }
    }

    fun saveUpdateBalanceCardId(id: String) {
        // The existence check and the insert open separate Realm instances, and the check happens
        // outside the write transaction.
        if(!cardIdExists(id)){
            // use closes the Realm instance when the block ends, even if the transaction throws.
            Realm.getDefaultInstance().use { realm ->
                realm.executeTransaction { r: Realm ->
                    val newUpdateBalanceCardId: BTWalletUpdateBalanceCardId = r.createObject(BTWalletUpdateBalanceCardId::class.java)
                    newUpdateBalanceCardId.value = id
                }
            }
        }
    }

    /**
     * Looks for any stored BTWalletUpdateBalanceCardId whose "value" field equals the id; true
     * means a record already exists.
     */
    private fun cardIdExists(id: String): Boolean {
        Realm.getDefaultInstance().use { realm ->
            return !(realm.where(BTWalletUpdateBalanceCardId::class.java).equalTo("value", id).findFirst() == null)
        }
    }
}
