/*
 * Shows the screen where the user picks a gift amount and confirms the recipient before moving on
 * to checkout or the gift designer. onCreate builds the views from the shared cart in initView,
 * registers a static handler, then fetches the user's daily order and amount limits in the
 * background. The fetched limits, the chosen amount, the recipient type and the typed name are all
 * combined in manageNextButton, which decides whether Next is enabled. Picking an amount writes it
 * to the cart, refreshes the Next button and the perks text, and logs analytics events. Pressing
 * back or the header button resets a self-gift purchase cart before closing.
 */
package com.zenretix.zenretix.giftbuilder

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.zenretix.zenretix.BTAppGlobals
import com.zenretix.zenretix.BTBaseActivity
import com.zenretix.zenretix.R
import com.zenretix.zenretix.btcomponents.BTAmountPicker
import com.zenretix.zenretix.btcomponents.BTButton
import com.zenretix.zenretix.btcomponents.BTNavigationHeader
import com.zenretix.zenretix.btcomponents.BTUnderlinedTextEntryControl
import com.zenretix.zenretix.btcomponents.BTUserAvatar
import com.zenretix.zenretix.checkout.BTCheckoutActivity
import com.zenretix.zenretix.lib.BTColor
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.zenretix.lib.eventtracker.BTEventType
import com.zenretix.zenretix.lib.textUnderline
import com.zenretix.zenretix.main.userprofile.bitmoperks.BTZenretixPerksActivity
import com.zenretix.sdk.ZenretixSDK
import com.zenretix.sdk.api.cart.BTCartObject
import com.zenretix.sdk.api.users.BTUser
import com.zenretix.sdk.api.users.BTUserData
import com.zenretix.sdk.lib.BTException
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.transitionseverywhere.Slide
import com.transitionseverywhere.TransitionManager
import com.transitionseverywhere.TransitionSet

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import io.reactivex.rxjava3.schedulers.Schedulers

import org.json.JSONObject

class BTGiftBuilderPickAmountActivity : BTBaseActivity(), View.OnClickListener {

    /**
     * Other screens can post to this static handler to act on whichever instance registered it
     * last: what 0 finishes that instance, and what 1 makes its next onResume clear the recipient
     * name.
     */
    companion object {

        var handler: Handler? = null
    }

    /**
     * Kept so onDestroy can tell whether the static handler still belongs to this instance.
     */
    private var ownHandler: Handler? = null

    private lateinit var scrollView: ScrollView
    private lateinit var nextButton: BTButton
    private lateinit var termsTextView: TextView
    private lateinit var termsButtonTextView: TextView
    /**
     * Filled from the purchase brand in initView; its order matches the picker rows, so a picker
     * position indexes straight into this list.
     */
    private var allowedAmounts = ArrayList<Float>()
    private lateinit var cart: BTCartObject
    private lateinit var customRecipientView: View
    private lateinit var recipientPhoneNumberTextEntry: BTUnderlinedTextEntryControl
    private lateinit var recipientNameTextEntry: BTUnderlinedTextEntryControl
    private lateinit var amountPicker: BTAmountPicker
    /**
     * The daily usage and limit fields all start at 0 until checkDailyLimits answers. For a
     * non-transfer cart, 0 orders against a limit of 0 counts as the limit already being reached,
     * so Next stays disabled until real limits arrive.
     */
    private var usersAmountSent: Int = 0
    private var usersOrderCount: Int = 0
    private var dailyAmountLimit: Int = 0
    private var dailyOrderLimit: Int = 0
    private lateinit var perksPointsView: ConstraintLayout
    private lateinit var perksPointsTextView: TextView
    private lateinit var perksPointsJoinButton: TextView
    private lateinit var giftImageView: ImageView
    private var limitsDisposable: Disposable? = null
    /**
     * Set by handler message 1 and consumed once in onResume.
     */
    private var editManuallyEnteredRecipient = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        setContentView(R.layout.bt_gift_builder_pick_amount_activity)

        // initView must run first because it assigns cart and every lateinit view that the
        // keyboard listener and the limits callback later touch.
        initView()

        setHandler()

        setKeyboardVisibilityEventListener(object : BTBaseActivity.KeyboardVisibilityEventCallback {
            override fun onKeyBoardEvent(isOpen: Boolean) {
                // Next is hidden while the soft keyboard is open and shown again when it closes.
                nextButton.button!!.visibility = if (isOpen) View.GONE else View.VISIBLE
            }
        })

        // Runs last: its success callback calls manageNextButton, which needs the cart and views
        // from initView.
        checkDailyLimits()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposeObserver(limitsDisposable)
        // Clears the static handler only if it is still this instance's. A newer instance that
        // registered its own handler keeps it.
        if (handler === ownHandler) {
            handler = null
        }
    }

    private fun setHandler() {
        // message 0 closes this screen, message 1 asks for the recipient name to be entered again
        ownHandler = Handler(object : Handler.Callback {
            override fun handleMessage(msg: Message): Boolean {
                when (msg.what) {
                    0 -> this@BTGiftBuilderPickAmountActivity.finish()
                    1 -> editManuallyEnteredRecipient = true
                }
                return true
            }
        })
        // Publishing the handler replaces any handler an earlier instance registered.
        handler = ownHandler
    }

    override fun onResume() {
        super.onResume()

        // clear the recipient name so the user can enter it manually
        if (editManuallyEnteredRecipient) {
            editManuallyEnteredRecipient = false
            // The cart name is cleared along with the field, so manageNextButton sees an empty
            // name and keeps Next disabled until a new name is typed for a non-Zenretix recipient.
            cart.recipientDisplayName = ""
            recipientNameTextEntry.setText("")
        }

        try {
            val eventProps = JSONObject()
            // Builds the screen-shown analytics event from the SDK's current cart. A transfer is
            // tagged as a card transfer, and a purchase is tagged by whether it is a self gift.
            // Any JSON failure is only printed, so tracking never stops the screen.
            if (ZenretixSDK.getInstance().currentTransactionType === BTCartObject.TransactionType.TRANSFER) {
                eventProps.put("Type", "Transfer_Card")
                eventProps.put("Brand", ZenretixSDK.getInstance().transferCartObject.brandDisplayName)
            } else if (ZenretixSDK.getInstance().currentTransactionType === BTCartObject.TransactionType.PURCHASE) {
                if (ZenretixSDK.getInstance().purchaseCartObject.recipientIsMyself) {
                    eventProps.put("Type", "Gift_To_Self")
                } else {
                    eventProps.put("Type", "Gift_To_Friend")
                }
                eventProps.put("Brand", ZenretixSDK.getInstance().purchaseCartObject.brandDisplayName)
            }
            BTAppGlobals.getInstance().trackEvent("Checkout", "Screen_Checkout_Select_Amount_Displayed", eventProps)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }

        // update the perks points text if it is showing
        if (perksPointsView.visibility == View.VISIBLE) {
            refreshUser(object : BTBaseActivity.RefreshUserCallback {
                override fun onSuccess(userData: BTUserData) {
                    managePerksPointsText()
                }

                override fun onError(throwable: Throwable) {}
            })
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {

        if (keyCode === KeyEvent.KEYCODE_BACK) {
            // Back performs the same reset and close as the header back button.
            sendToSelfResetCart()

            dismissActivity()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun dismissActivity() {

        finish()
    }

    internal fun initView() {
        giftImageView = findViewById(R.id.giftImage)
        val recipientView = findViewById<View>(R.id.recipientView)
        val recipientNameTextView = findViewById<TextView>(R.id.recipientZenretixNameTextView)
        val recipientUsernameTextView = findViewById<TextView>(R.id.recipientZenretixUsernameTextView)
        nextButton = findViewById(R.id.nextButton)
        val recipientAvatar = findViewById<BTUserAvatar>(R.id.recipientAvatar)
        customRecipientView = findViewById(R.id.customRecipientView)
        recipientPhoneNumberTextEntry = findViewById(R.id.phoneNumberTextEntry)
        recipientNameTextEntry = findViewById(R.id.nameTextEntry)
        amountPicker = findViewById(R.id.amountPicker)
        val amountPickerTitleLabel = findViewById<TextView>(R.id.amountPickerTitleLabel)
        termsTextView = findViewById(R.id.termsTextView)
        termsButtonTextView = findViewById(R.id.termsButtonTextView)
        scrollView = findViewById(R.id.contentLayout)
        val headerView = findViewById<BTNavigationHeader>(R.id.headerView)

        perksPointsView = findViewById(R.id.perksPointsView)
        perksPointsTextView = findViewById(R.id.perksPointsTextView)
        perksPointsJoinButton = findViewById(R.id.perksPointsJoinButton)

        // Every perks view starts hidden and empty; managePerksPointsText decides later what to
        // show.
        perksPointsView.visibility = View.GONE
        perksPointsTextView.visibility = View.GONE
        perksPointsJoinButton.visibility = View.GONE
        perksPointsTextView.text = ""
        perksPointsJoinButton.textUnderline()

        // Keeps the picker list from taking focus.
        amountPicker.amountPicker!!.isFocusable = false

        checkForSmallestScreen()

        // Every non-transfer type uses the purchase cart, so the rest of the screen reads and
        // writes whichever cart the SDK's current type selects.
        if (ZenretixSDK.getInstance().currentTransactionType === BTCartObject.TransactionType.TRANSFER) {
            cart = ZenretixSDK.getInstance().transferCartObject
        } else {
            cart = ZenretixSDK.getInstance().purchaseCartObject
        }

        headerView.leftImageButton!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                sendToSelfResetCart()
                dismissActivity()
            }
        })
        headerView.titleTextView!!.setTextColor(BTColor.whiteColor())

        headerView.leftImageButton!!.setImageResource(R.drawable.ic_back_white)

        perksPointsJoinButton.setOnClickListener {
            val intent = Intent(this@BTGiftBuilderPickAmountActivity, BTZenretixPerksActivity::class.java)
            startActivity(intent)
        }

        nextButton.setOnClickEventListener(object : BTButton.OnClickEventListener {
            override fun onClick(nextButton: View) {
                if (cart.recipientIsMyself) {
                    val intent = Intent(this@BTGiftBuilderPickAmountActivity, BTCheckoutActivity::class.java)
                    startActivity(intent)
                } else {
                    // A recipient counts as non-Zenretix when there is none or it is not a
                    // Zenretix user.
                    val isNonZenretixRecipient = cart.recipient == null || !cart.recipient!!.isZenretixUser
                    // The name is copied only for a non-Zenretix recipient and only when non-empty,
                    // so a blank field never overwrites an existing display name.
                    if (isNonZenretixRecipient && recipientNameTextEntry.textString.isNotEmpty()) {
                        cart.recipientDisplayName = recipientNameTextEntry.text.toString()
                    }

                    // The phone number is taken only while the custom recipient fields are shown.
                    // For a self gift or a Zenretix user it is left alone.
                    if (customRecipientView.visibility == View.VISIBLE) {
                        cart.recipientContactMethodValue = recipientPhoneNumberTextEntry.textString
                    }
                    val intent = Intent(this@BTGiftBuilderPickAmountActivity, BTGiftBuilderDesignerActivity::class.java)
                    startActivity(intent)
                }
            }
        })

        recipientNameTextEntry.editText!!.addTextChangedListener(object : TextWatcher {
            var mStart: Int = 0

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                manageNextButton()
                mStart = start + count
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(editable: Editable) {
                try {
                    val editText = recipientNameTextEntry.editText
                    if (editText != null) {
                        BTUtils.setAutoCapitalizeListener(mStart, editable, editText)
                    }
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
            }
        })
                
        headerView.titleTextView!!.text = cart.brandDisplayName

        // The brand image is cached on disk as the source data but skips the memory cache, and is
        // requested at the highest priority.
        val requestOptions = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .skipMemoryCache(true)
            .priority(Priority.IMMEDIATE)

        Glide.with(this)
            .load(cart.brandImageUrl)
            .apply(requestOptions)
            .into(giftImageView)

        // Chooses one of three recipient layouts: a self gift hides both recipient areas, a
        // Zenretix user shows the profile card, and anyone else gets editable name and phone
        // fields.
        if (cart.recipientIsMyself) {
            recipientView.visibility = View.GONE
            customRecipientView.visibility = View.GONE
        } else if (cart.recipient != null && cart.recipient!!.isZenretixUser) {
            recipientView.visibility = View.VISIBLE
            // INVISIBLE rather than GONE keeps the custom fields' space in the layout.
            customRecipientView.visibility = View.INVISIBLE
            val user = cart.recipient!!
            // The avatar image is used only when the URL is not empty. Otherwise initials are
            // drawn from the user.
            if (user.profile_image_url != "") {
                recipientAvatar.setImageUrl(user.profile_image_url, R.drawable.icon_avatar_dude_lg_white)
                recipientAvatar.avatarImageView!!.setBackgroundColor(BTColor.defaultProfileAvatarColor())
            } else {
                BTUtils.setAvatarInitials(user, recipientAvatar)
            }
            recipientNameTextView.text = user.full_name
            recipientUsernameTextView.text = "@" + user.username

            // Tapping the chosen Zenretix recipient closes this screen, returning to whichever screen
            // opened it.
            recipientView.setOnClickListener { dismissActivity() }
        } else {
            // recipient is a non-zenretix user or custom recipient
            recipientView.visibility = View.INVISIBLE
            customRecipientView.visibility = View.VISIBLE
            recipientNameTextEntry.setText(cart.recipientDisplayName)
            // Only the digits of the stored contact are kept. A country code 1 is prefixed when
            // they do not already start with 1 and are shorter than 11 digits. For example,
            // 5551234567 has 10 digits and becomes 15551234567, while an empty value becomes just
            // 1.
            val phoneNumberEntryText = recipientPhoneNumberTextEntry.extractDigits(cart.recipientContactMethodValue)
            val phoneNumberToSet = if (!phoneNumberEntryText.startsWith("1") && phoneNumberEntryText.length < 11) "1$phoneNumberEntryText" else phoneNumberEntryText
            recipientPhoneNumberTextEntry.setText(phoneNumberToSet)

            // Re-anchors the amount title below the custom recipient fields with a margin of 16,
            // which ConstraintSet takes in pixels, then applies the change to the root layout.
            val constraintLayout = findViewById<ConstraintLayout>(R.id.rootLayout)
            val set = ConstraintSet()
            set.clone(constraintLayout)
            set.connect(R.id.amountPickerTitleLabel, ConstraintSet.TOP, R.id.customRecipientView, ConstraintSet.BOTTOM, 16)
            set.applyTo(constraintLayout)
        }

        // A transfer shows no picker, so its amount must already be on the cart. Otherwise
        // manageNextButton keeps Next disabled because the amount is 0.
        if (ZenretixSDK.getInstance().currentTransactionType === BTCartObject.TransactionType.TRANSFER) {
            amountPickerTitleLabel.visibility = View.GONE
            amountPicker.visibility = View.GONE
            termsButtonTextView.visibility = View.GONE
            termsTextView.visibility = View.GONE
        } else {
            amountPickerTitleLabel.visibility = View.VISIBLE
            val brand = cart.brandForPurchase
            if (brand != null) {
                // With no purchase brand the list stays empty and the picker shows no amounts.
                allowedAmounts = brand.allowedAmounts
            }

            val formattedAmounts: MutableList<String> = ArrayList()
            for (amount in allowedAmounts) {
                formattedAmounts.add(BTUtils.formatAmount(amount))
            }
            amountPicker.setAdapter(formattedAmounts)
            amountPicker.setOnItemClickEventListener(object : BTAmountPicker.OnItemClickEventListener {
                override fun onItemClick(position: Int?) {
                    // position is forced non-null, and the adapter list was built from
                    // allowedAmounts in the same order, so the index maps to the matching value.
                    cart.amount = allowedAmounts[position!!]
                    manageNextButton()
                    managePerksPointsText()

                    // The same type and brand properties as onResume, plus the chosen amount, are
                    // sent under both the screen-shown event and the amount-tapped event.
                    try {
                        val eventProps = JSONObject()
                        if (ZenretixSDK.getInstance().currentTransactionType === BTCartObject.TransactionType.TRANSFER) {
                            eventProps.put("Type", "Transfer_Card")
                            eventProps.put("Brand", ZenretixSDK.getInstance().transferCartObject.brandDisplayName)
                        } else if (ZenretixSDK.getInstance().currentTransactionType === BTCartObject.TransactionType.PURCHASE) {
                            if (ZenretixSDK.getInstance().purchaseCartObject.recipientIsMyself) {
                                eventProps.put("Type", "Gift_To_Self")
                            } else {
                                eventProps.put("Type", "Gift_To_Friend")
                            }
                            eventProps.put("Brand", ZenretixSDK.getInstance().purchaseCartObject.brandDisplayName)
                        }
                        eventProps.put("Amount", cart.amount)
                        BTAppGlobals.getInstance().trackEvent("Checkout", "Screen_Checkout_Select_Amount_Displayed", eventProps)
                        BTAppGlobals.getInstance().trackEvent("Checkout", BTEventType.Checkout_Select_Amount_Amount_Tapped.name, eventProps)
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                    }

                    // Repeats the limit test from manageNextButton so a message can be written
                    // into the perks text. For example, with 80 already sent, a 25 pick and a
                    // limit of 100, 105 is over 100, so Next is disabled and the amount message is
                    // set. The order-count check wins when both apply.
                    if (usersOrderCount >= dailyOrderLimit) {
                        nextButton.setButtonDisabled()
                        perksPointsTextView.text = BTUtils.highlightPartOfString(baseContext, "You have already made the maximum number of orders in a 24 hour period. Please try again later.", "24")
                    } else if (usersAmountSent + cart.amount > dailyAmountLimit) {
                        nextButton.setButtonDisabled()
                        val s = "This order will exceed your maximum purchase amount of $$dailyAmountLimit in a 24 hour period. Please select a lower denomination or try again later."
                        perksPointsTextView.text = BTUtils.highlightPartOfString(baseContext, s, "24")
                    }
                }
            })

            // Restores an amount already on the cart, for example when this screen is opened again
            // with the same cart.
            if (cart.amount != 0f) {
                selectCurrentAmount()
            }

            initTermsButton()
        }
    }

    private fun initTermsButton() {
        val brand = cart.brandForPurchase
        // The terms toggle is shown only when the purchase brand has a non-empty disclaimer.
        // INVISIBLE keeps its layout space when it is hidden.
        val shouldEnable = brand?.disclaimer?.isNotEmpty() ?: false
        termsButtonTextView.visibility = if (shouldEnable) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }

        val strTerms = brand?.disclaimer ?: ""

        termsTextView.text = strTerms
        termsTextView.movementMethod = ScrollingMovementMethod()
        // Terms always start collapsed, whatever the button says.
        termsTextView.visibility = View.GONE

        termsButtonTextView.setOnClickListener {
            val transitionSet = TransitionSet()
                .addTransition(Slide())
            transitionSet.setDuration(200L)
            TransitionManager.beginDelayedTransition(findViewById<ViewGroup>(R.id.termsContainer), transitionSet)
            // The toggle state is read from the button's label. A label equal to the view string
            // expands the terms, and any other label collapses them and resets the label to the
            // view string. A 200 ms slide animates the change inside the terms container.
            if (termsButtonTextView.text.toString() == getString(R.string.gift_builder_amount_view_brand_terms)) {
                termsButtonTextView.text = getString(R.string.gift_builder_amount_hide_brand_terms)
                termsTextView.visibility = View.VISIBLE
            } else {
                termsButtonTextView.text = getString(R.string.gift_builder_amount_view_brand_terms)
                termsTextView.visibility = View.GONE
            }
        }

        // relinquish control over scroll back to ScrollView
        scrollView.setOnTouchListener(View.OnTouchListener { view, event ->
            termsTextView.parent.requestDisallowInterceptTouchEvent(false)
            // Both touch listeners return false, so the touch still reaches the view's normal
            // handling. They only decide whether the parent may intercept later moves.
            false
        })
        // capture scroll from touches on TextView, allowing user to scroll through TextView
        termsTextView.setOnTouchListener(View.OnTouchListener { view, event ->
            termsTextView.parent.requestDisallowInterceptTouchEvent(true)
            false
        })
    }

    /**
     * Looks for the cart amount by exact float equality and selects, scrolls to and acts on the
     * first match only. If no allowed amount matches, nothing is selected and the Next and perks
     * state are left as they were.
     */
    private fun selectCurrentAmount() {
        for (i in allowedAmounts.indices) {
            val amount = allowedAmounts[i]

            if (amount == cart.amount) {
                amountPicker.amountPickerAdapter!!.setSelectedPosition(i)
                amountPicker.amountPickerAdapter!!.notifyDataSetChanged()
                amountPicker.amountPicker!!.smoothScrollToPosition(i)
                manageNextButton()
                managePerksPointsText()
                break
            }
        }
    }

    /**
     * The checks run in order and the first one that decides returns. A zero amount disables Next.
     * For non-transfers, a reached order count or a sum over the amount limit disables it. A
     * Zenretix recipient enables it. An empty name disables it unless the gift is to oneself.
     * Anything else enables it.
     */
    internal fun manageNextButton() {
        if (cart.amount == 0f) {
            nextButton.setButtonDisabled()
            return
        }

        if (ZenretixSDK.getInstance().currentTransactionType !== BTCartObject.TransactionType.TRANSFER &&
            (usersOrderCount >= dailyOrderLimit || usersAmountSent + cart.amount > dailyAmountLimit)) {
            nextButton.setButtonDisabled()
            return
        }

        val recipient = cart.recipient

        // A Zenretix user recipient needs no typed name, so the name field is ignored here.
        if (recipient != null && recipient.isZenretixUser) {
            nextButton.setButtonEnabled()
            return
        }
        // A self gift skips the name requirement. Any other non-Zenretix recipient needs a non-empty
        // name.
        if (recipientNameTextEntry.text.isEmpty() && !cart.recipientIsMyself) {
            nextButton.setButtonDisabled()
            return
        }

        nextButton.setButtonEnabled()
    }

    /**
     * Computes whether to show perks text and the join link from the user's perks account and the
     * purchase brand, then sets the visibility of all three views and the text together.
     */
    private fun managePerksPointsText() {
        var showPerksJoinButton = false
        var showPerksPointText = false
        var perksPointString = ""
        var multiplier = ""

        if (btUser.hasPerksAccount) {
            val brand = cart.brandForPurchase
            if (brand != null) {
                showPerksPointText = true
                // A non-zero promotional multiplier on the cart takes precedence over the brand's.
                // For example, a promo value of 3 gives 3x points, and that multiplier text is
                // what gets highlighted.
                multiplier = if (cart.promotionalMultiplier != 0) cart.promotionalMultiplier.toString() + "x points" else brand.perksPointsMultiplier.toString() + "x points"
                val perksAccount = btUser.perksAccount
                // The account is forced non-null once hasPerksAccount is true. An inactive account
                // gets the members-will-earn wording and the join link.
                val isPerksMember = perksAccount!!.isActive
                perksPointString = (if (!isPerksMember) "Perks members will earn " else "You will earn ") + multiplier + " with this purchase"
                showPerksJoinButton = !isPerksMember
            }
        }

        perksPointsView.visibility = if (showPerksPointText) View.VISIBLE else View.GONE
        perksPointsTextView.visibility = if (showPerksPointText) View.VISIBLE else View.GONE
        perksPointsJoinButton.visibility = if (showPerksJoinButton) View.VISIBLE else View.GONE
        perksPointsTextView.text = if (showPerksPointText) BTUtils.highlightPartOfString(this, perksPointString, multiplier) else ""
    }

    /**
     * The click handler for this activity as a listener only re-applies the always-hidden keyboard
     * mode.
     */
    override fun onClick(view: View) {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }

    private fun checkForSmallestScreen() {
        try {
            // On screens that hasSmallestScreenSupported accepts, the gift image gets a 16 dp top
            // margin and the white background a 60 dp one. The layout params variable is reused
            // for the second view, and any failure, such as params that are not margin params, is
            // only printed.
            if (BTUtils.hasSmallestScreenSupported(this)) {
                var giftImageLayoutParams = giftImageView.layoutParams as ViewGroup.MarginLayoutParams
                giftImageLayoutParams.topMargin = BTUtils.dpToPx(this, 16)

                val whiteBackgroundLayout = findViewById<View>(R.id.whiteBackgroundLayout)

                giftImageLayoutParams = whiteBackgroundLayout.layoutParams as ViewGroup.MarginLayoutParams
                giftImageLayoutParams.topMargin = BTUtils.dpToPx(this, 60)
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }

    }

    /**
     * Only a purchase sent to oneself is reset, which also clears the banner promo code. A gift to
     * someone else or a transfer keeps its cart when the user goes back.
     */
    private fun sendToSelfResetCart() {
        if (ZenretixSDK.getInstance().currentTransactionType === BTCartObject.TransactionType.PURCHASE) {
            if (cart.recipientIsMyself) {
                cart.reset()
                BTAppGlobals.getInstance().bannerUniquePromoCode = ""
            }
        }
    }

    private fun checkDailyLimits() {
        // The request runs on the IO scheduler and its result is delivered on the main thread. The
        // disposable is kept so onDestroy can cancel it.
        limitsDisposable = BTUser().getDailyOrderLimits(this, btUser.id, btUser.authToken)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(object : DisposableSingleObserver<JSONObject>() {
                override fun onSuccess(responseObject: JSONObject) {
                    // A field that is missing or null falls back to 1 for the user's counts and 0
                    // for the limits. With those defaults, 1 order against a limit of 0 is already
                    // over, so Next stays disabled.
                    usersOrderCount = if (responseObject.has("users_order_count") && !responseObject.isNull("users_order_count")) responseObject.getInt("users_order_count") else 1
                    dailyOrderLimit = if (responseObject.has("daily_order_limit") && !responseObject.isNull("daily_order_limit")) responseObject.getInt("daily_order_limit") else 0
                    usersAmountSent = if (responseObject.has("users_amount_sent") && !responseObject.isNull("users_amount_sent")) responseObject.getInt("users_amount_sent") else 1
                    dailyAmountLimit = if (responseObject.has("daily_amount_limit") && !responseObject.isNull("daily_amount_limit")) responseObject.getInt("daily_amount_limit") else 0
                    manageNextButton()
                }

                override fun onError(throwable: Throwable) {
                    var errorMsg = "We're having trouble processing your request. Please contact support@company.example if you continue to have this issue."
                    // Only a BTException's own message is shown; any other error gets the generic
                    // support text.
                    if (throwable is BTException) {
                        errorMsg = throwable.localizedMessage
                    }

                    setFailedState(errorMsg)
                }
            })
    }
}
