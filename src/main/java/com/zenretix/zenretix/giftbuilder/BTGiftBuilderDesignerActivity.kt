/*
 * Lets the user finish a gift before checkout or transfer. It shows the brand, amount and
 * recipient, edits the gift visibility, the amount and the delivery date (for purchases only), and
 * collects the designed image and note. The SDK's current transaction type decides which shared
 * cart object is bound and edited, which controls appear, and what the next button does: a
 * purchase hands the cart to checkout, while a transfer sends a regift request from this screen.
 * Keyboard height reports resize a spacer and toggle a done bar, because the window itself is set
 * not to resize. Other screens can close this one by sending message 0 to the static handler
 * installed in onCreate.
 */
package com.zenretix.zenretix.giftbuilder

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.InputType
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
import android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
import android.view.inputmethod.InputMethodManager
import android.widget.DatePicker
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.TimePicker

import androidx.constraintlayout.widget.ConstraintLayout

import com.afollestad.materialdialogs.MaterialDialog
import com.zenretix.zenretix.BTAppGlobals
import com.zenretix.zenretix.BTBaseActivity
import com.zenretix.zenretix.R
import com.zenretix.zenretix.btcomponents.BTAmountPicker
import com.zenretix.zenretix.btcomponents.BTButton
import com.zenretix.zenretix.btcomponents.BTConstraintLayout
import com.zenretix.zenretix.btcomponents.BTNavigationHeader
import com.zenretix.zenretix.btcomponents.BTUserAvatar
import com.zenretix.zenretix.checkout.BTCheckoutActivity
import com.zenretix.zenretix.contacts.BTContactsActivity
import com.zenretix.zenretix.lib.BTActivityIndicator
import com.zenretix.zenretix.lib.BTAlert
import com.zenretix.zenretix.lib.BTColor
import com.zenretix.zenretix.lib.BTKeyboardHeightObserver
import com.zenretix.zenretix.lib.BTKeyboardHeightProvider
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.zenretix.lib.designer.BTGiftDesigner
import com.zenretix.zenretix.lib.eventtracker.BTEventCategory
import com.zenretix.zenretix.lib.eventtracker.BTEventType
import com.zenretix.zenretix.lib.menu.BTMenuButton
import com.zenretix.zenretix.main.BTMainViewActivity
import com.zenretix.sdk.ZenretixSDK
import com.zenretix.sdk.api.cards.BTCards
import com.zenretix.sdk.api.cards.BTCardsData
import com.zenretix.sdk.api.cart.BTCartObject
import com.zenretix.sdk.api.orders.BTOrder
import com.zenretix.sdk.lib.BTException
import com.greysonparrelli.permiso.Permiso
import com.transitionseverywhere.Slide
import com.transitionseverywhere.TransitionManager

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import io.reactivex.rxjava3.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

import org.json.JSONObject

/**
 * Screen that designs a gift and edits the cart. It receives keyboard height changes from
 * BTKeyboardHeightProvider while resumed. Its own onClick only re-applies the hidden soft input
 * mode.
 */
class BTGiftBuilderDesignerActivity : BTBaseActivity(), View.OnClickListener, BTKeyboardHeightObserver {

    private lateinit var giftDesigner: BTGiftDesigner

    private lateinit var nextButton: BTButton
    private lateinit var giftVisibilityButton: BTButton
    private lateinit var giftAmountLabel: TextView
    private lateinit var amountPickerButton: ConstraintLayout

    private lateinit var amountPicker: BTAmountPicker

    private lateinit var amountPickerContainer: ConstraintLayout

    private lateinit var recipientScrollView: ScrollView

    /**
     * Filled only in purchase mode from the brand's allowed amounts. It is index-aligned with the
     * formatted strings given to the picker adapter, so a picker position indexes straight into
     * this list.
     */
    private var allowedAmounts = ArrayList<Float>()

    private lateinit var deliveryDateContainer: LinearLayout
    private lateinit var deliveryDateEditText: EditText

    /**
     * Tracks the toggle state of the amount picker. It starts false, which matches the picker
     * being set to GONE in setAmountPicker.
     */
    private var amountPickerShown = false

    private lateinit var keyboardHeightProvider: BTKeyboardHeightProvider
    private lateinit var designerDoneButtonLayout: ConstraintLayout

    /**
     * Held so onDestroy can dispose an in-flight regift request and stop its callbacks from
     * touching a finished activity.
     */
    private var reGiftDisposable: Disposable? = null

    /**
     * Remembers which handler this instance installed in the shared static slot, so onDestroy
     * clears the slot only if it still holds that same handler.
     */
    private var ownHandler: Handler? = null

    /**
     * Assigned in initView to the SDK's transfer or purchase cart. Every listener on this screen
     * reads or writes this shared object, so edits made here are visible to checkout and later
     * screens.
     */
    lateinit var cart: BTCartObject
    /**
     * The designer note captured just before regift sends it.
     */
    private var giftBuilderMessage = ""

    /**
     * Steps run in this order: window flags, layout, then initView, which binds views and the
     * cart. Next comes the small-screen adjustment, then keyboard tracking, then the static
     * handler.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.setSoftInputMode(SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        // Keeps the keyboard hidden at start and stops the window from resizing when it opens.
        // Keyboard space is handled instead by onKeyboardHeightChanged, which resizes a spacer
        // view.
        window.setSoftInputMode(SOFT_INPUT_STATE_ALWAYS_HIDDEN or SOFT_INPUT_ADJUST_NOTHING)

        setContentView(R.layout.bt_gift_builder_designer_activity)

        initView()

        checkForSmallestScreen()

        keyboardHeightProvider = BTKeyboardHeightProvider(this)

        // Starting the provider is posted so it runs after the current layout pass, once the root
        // view is attached to the window.
        findViewById<BTConstraintLayout>(R.id.rootLayout).post(object : Runnable {
            override fun run() {
                keyboardHeightProvider.start()
            }
        })

        setHandler()
    }

    /**
     * Installs the static handler. Message 0 finishes this activity; any other message is consumed
     * (returns true) and does nothing.
     */
    private fun setHandler() {
        handler = Handler(object : Handler.Callback {
            override fun handleMessage(msg: Message): Boolean {
                if (msg.what == 0) {
                    finish()
                }
                return true
            }

        })
        ownHandler = handler
    }

    /**
     * Permiso is pointed at this activity on each resume so permission requests use the visible
     * screen. Each resume also logs the screen-displayed event, because trackEvent with null picks
     * that event name. The keyboard observer is attached only while resumed and removed again in
     * onPause.
     */
    override fun onResume() {
        super.onResume()

        Permiso.getInstance().setActivity(this)

        trackEvent(null)

        keyboardHeightProvider.setKeyboardHeightObserver(this)
    }

    override fun onPause() {
        super.onPause()

        keyboardHeightProvider.setKeyboardHeightObserver(null)
    }

    /**
     * Disposes the pending regift request and stops the keyboard provider. The identity check on
     * the handler leaves the static slot alone if a newer instance has already installed its own
     * handler.
     */
    override fun onDestroy() {
        super.onDestroy()

        disposeObserver(reGiftDisposable)
        keyboardHeightProvider.close()

        if (handler === ownHandler) {
            handler = null
        }
        ownHandler = null
    }

    /**
     * Because the window does not resize, an invisible spacer is set to the keyboard height to
     * push content up. For example, height 0 collapses the spacer and hides the done bar, while a
     * height such as 800 reserves 800 pixels and shows the bar.
     */
    override fun onKeyboardHeightChanged(height: Int, orientation: Int) {
        val keyboardContainer = findViewById<View>(R.id.keyboardContainer)
        keyboardContainer.visibility = View.INVISIBLE

        val keyboardLayoutParams = keyboardContainer.layoutParams
        keyboardLayoutParams.height = height

        keyboardContainer.requestLayout()

        designerDoneButtonLayout.visibility = if (height > 0) View.VISIBLE else View.GONE
    }

    /**
     * Back is consumed here and simply finishes, the same as the header buttons.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    /**
     * Binds the views, chooses the cart, fills the brand, amount and recipient labels, and wires
     * every listener. The cart must be assigned before anything below reads brandDisplayName or
     * giftVisibility.
     */
    private fun initView() {
        val recipientLayout = findViewById<View>(R.id.recipientView)
        giftVisibilityButton = findViewById(R.id.giftVisibilityButton)!!
        giftAmountLabel = findViewById(R.id.giftAmountLabel)
        val recipientZenretixNameTextView = findViewById<TextView>(R.id.recipientZenretixNameTextView)
        val recipientZenretixUsernameTextView = findViewById<TextView>(R.id.recipientZenretixUsernameTextView)
        val recipientPhoneNumberLabel = findViewById<TextView>(R.id.recipientPhoneNumberLabel)

        nextButton = findViewById(R.id.nextButton)

        val brandNameLabel = findViewById<TextView>(R.id.brandNameLabel)
        giftAmountLabel = findViewById(R.id.giftAmountLabel)

        val recipientAvatar = findViewById<BTUserAvatar>(R.id.recipientAvatar)

        giftDesigner = findViewById(R.id.giftDesigner)!!


        amountPickerButton = findViewById(R.id.amountPickerButton)!!
        amountPicker = findViewById(R.id.amountPicker)
        amountPickerContainer = findViewById(R.id.amountPickerContainer)
        recipientScrollView = findViewById(R.id.recipientScrollView)!!

        designerDoneButtonLayout = findViewById(R.id.designerDoneButtonLayout)!!

        val designerDoneButton = findViewById<BTButton>(R.id.designerDoneButton)

        deliveryDateContainer = findViewById(R.id.deliveryDateContainer)!!
        deliveryDateEditText = findViewById(R.id.deliveryDateEditText)!!

        // Transfers label the button as sending the gift directly. Every other type shows the
        // generic next label.
        if (ZenretixSDK.instance.currentTransactionType === BTCartObject.TransactionType.TRANSFER) {
            val transferString = getString(R.string.send_gift)
            nextButton.setButtonText(transferString)
        } else {
            val nextString = getString(R.string.next)
            nextButton.setButtonText(nextString)
        }

        if (ZenretixSDK.instance.currentTransactionType === BTCartObject.TransactionType.TRANSFER) {
            cart = ZenretixSDK.instance.transferCartObject
        } else if (ZenretixSDK.instance.currentTransactionType === BTCartObject.TransactionType.PURCHASE) {
            cart = ZenretixSDK.instance.purchaseCartObject
        }

        BTUtils.setStatusBarTheme(this, true)

        val header = findViewById<BTNavigationHeader>(R.id.headerView)

        val leftButton = header.leftImageButton
        leftButton!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dismissActivity()
            }
        })

        val rightButton = header.rightImageButton
        rightButton!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dismissActivity()
            }
        })

        val titleText = header.titleTextView
        titleText!!.text = cart.brandDisplayName

        // Syncs the visibility button with the value already stored in the cart. Because
        // updateVisibility also calls trackEvent, this logs a visibility-changed event as the
        // screen opens.
        updateVisibility(cart.giftVisibility.value)

        brandNameLabel.text = cart.brandDisplayName
        giftAmountLabel.text = BTUtils.formatAmount(cart.amount)

        val recipient = cart.recipient

        // Recipients flagged as app users get an avatar, a full name and an @username. Everyone
        // else gets the fallback branch below.
        if (recipient != null && recipient.isZenretixUser) {
            // An empty image URL means no profile picture, so initials are drawn into the avatar
            // instead.
            if (recipient.profile_image_url != "") {
                recipientAvatar.setImageUrl(recipient.profile_image_url,
                        R.drawable.icon_avatar_dude_lg_white)

                recipientAvatar.avatarImageView!!.setBackgroundColor(BTColor.defaultProfileAvatarColor())
            } else {
                BTUtils.setAvatarInitials(recipient!!, recipientAvatar)
            }

            recipientZenretixNameTextView.text = recipient!!.full_name

            recipientZenretixUsernameTextView.text = "@" + recipient!!.username

            recipientZenretixUsernameTextView.visibility = View.VISIBLE
        } else {

            // Non-Zenretix recipients have no avatar, so the name's start margin is removed and the
            // contact value is shown instead.
            recipientAvatar.visibility = View.GONE
            recipientZenretixNameTextView.text = cart.recipientDisplayName
            recipientZenretixUsernameTextView.text = ""
            recipientZenretixUsernameTextView.visibility = View.GONE
            (recipientZenretixNameTextView.layoutParams as ViewGroup.MarginLayoutParams).marginStart = 0
            recipientPhoneNumberLabel.text = cart.recipientContactMethodValue
        }

        //Selecting a different recipient
        recipientLayout.setOnClickListener(object : View.OnClickListener {
            // In purchase mode, tapping the recipient first notifies the earlier screens through
            // their static handlers before this screen finishes. With a recipient set, the
            // pick-amount screen gets message 0 and the contacts screen gets 1; without one, the
            // pick-amount screen gets 1. Any exception is only printed, and this screen finishes
            // either way.
            override fun onClick(view: View) {
                if(cart != null) {
                    if (ZenretixSDK.instance.currentTransactionType === BTCartObject.TransactionType.PURCHASE) {
                        try {
                            if(cart?.recipient != null) {
                                BTGiftBuilderPickAmountActivity.handler?.sendEmptyMessage(0)

                                BTContactsActivity.handler?.sendEmptyMessage(1)
                            } else{
                                BTGiftBuilderPickAmountActivity.handler?.sendEmptyMessage(1)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

                dismissActivity()
            }
        })

        nextButton.setOnClickEventListener(object : BTButton.OnClickEventListener {
            // While the note field is visible, an empty note blocks progress with an alert.
            // Otherwise both modes store the designer bitmap in the cart. Purchase then opens
            // checkout. Transfer captures the note, starts the regift request and logs that the
            // transfer began.
            override fun onClick(v: View) {
                if (giftDesigner.messageEditText.visibility == View.VISIBLE) {
                    if (giftDesigner.messageEditText.text.isEmpty()) {
                        val title = getString(R.string.add_note_message)
                        val message = ""
                        val acceptButtonString = getString(R.string.ok)
                        BTAlert.showAlert(this@BTGiftBuilderDesignerActivity, title, message, acceptButtonString,
                                object : BTAlert.AlertCallback {
                                    override fun onButtonClick(dialog: MaterialDialog) {
                                        dialog.dismiss()
                                    }
                                })

                        return
                    }
                }

                val checkoutIntent = Intent(this@BTGiftBuilderDesignerActivity, BTCheckoutActivity::class.java)

                if (ZenretixSDK.instance.currentTransactionType === BTCartObject.TransactionType.PURCHASE) {
                    cart.giftDesignerImage = giftDesigner.giftImage
                    startActivity(checkoutIntent)
                } else if (ZenretixSDK.instance.currentTransactionType === BTCartObject.TransactionType.TRANSFER) {

                    cart.giftDesignerImage = giftDesigner.giftImage

                    giftBuilderMessage = giftDesigner.note

                    regift()

                    BTAppGlobals.instance!!.trackEvent(BTEventCategory.Transfer.name, BTEventType.Wallet_Transfer_Initiated.name)
                }
            }
        })

        giftVisibilityButton.setOnClickEventListener(object : BTButton.OnClickEventListener {
            // The menu lists Public, Protected and Private in that order. The selected position is
            // passed unchanged to updateVisibility, which compares it against each GiftVisibility
            // value, so the list order and those values must line up.
            override fun onClick(v: View) {

                val items = ArrayList<String>()
                items.add(BTOrder.GiftVisibility.PUBLIC.displayName)
                items.add(BTOrder.GiftVisibility.PROTECTED.displayName)
                items.add(BTOrder.GiftVisibility.PRIVATE.displayName)

                BTMenuButton.setMenuButton(this@BTGiftBuilderDesignerActivity, items,
                        object: BTMenuButton.BTMenuButtonCallback {
                            override fun onItemSelected(index: Int?) {
                                updateVisibility(index)
                            }
                        })

                BTMenuButton.menuButton?.show()
            }
        })

        // The done bar stays hidden until a keyboard height above zero is reported.
        designerDoneButtonLayout.visibility = View.GONE

        designerDoneButton.setOnClickEventListener(object : BTButton.OnClickEventListener {
            // Clears focus and hides the keyboard from the note field's window. It also keeps the
            // field focusable in touch mode, so tapping it again reopens the editor.
            override fun onClick(v: View) {
                giftDesigner.messageEditText.clearFocus()
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(giftDesigner.messageEditText.windowToken, 0)

                giftDesigner.messageEditText.isFocusableInTouchMode = true
            }
        })

        setAmountPicker()
        setDeliveryDatePicker()
    }

    /**
     * Updates the button text and icon, the cart's visibility and the analytics for whichever
     * visibility value matches the index. A null or unmatched index changes nothing.
     */
    internal fun updateVisibility(index: Int?){
        if (index == BTOrder.GiftVisibility.PUBLIC.value) {
            giftVisibilityButton.setButtonText(BTOrder.GiftVisibility.PUBLIC.displayName)
            giftVisibilityButton.setDrawableLeft(R.drawable.icon_public_light_gray)
            cart.giftVisibility = BTOrder.GiftVisibility.PUBLIC
            trackEvent(BTOrder.GiftVisibility.PUBLIC.displayName)
        } else if (index == BTOrder.GiftVisibility.PROTECTED.value) {
            giftVisibilityButton.setButtonText(BTOrder.GiftVisibility.PROTECTED.displayName)
            giftVisibilityButton.setDrawableLeft(R.drawable.icon_friends_light_gray)
            cart.giftVisibility = BTOrder.GiftVisibility.PROTECTED
            trackEvent(BTOrder.GiftVisibility.PROTECTED.displayName)
        } else if (index == BTOrder.GiftVisibility.PRIVATE.value) {
            giftVisibilityButton.setButtonText(BTOrder.GiftVisibility.PRIVATE.displayName)
            giftVisibilityButton.setDrawableLeft(R.drawable.icon_private_light_gray)
            cart.giftVisibility = BTOrder.GiftVisibility.PRIVATE
            trackEvent(BTOrder.GiftVisibility.PRIVATE.displayName)
        }
    }

    private fun dismissActivity() {
        this.finish()
    }

    /**
     * Shows the spinner, then Base64-encodes the designer bitmap and sends it with the user id,
     * the transfer card id, the recipient contact value, the note and the auth token. The work is
     * subscribed on the IO scheduler, and results are delivered on the main thread. The disposable
     * is kept for onDestroy.
     */
    private fun regift() {
        showActivityIndicator(false, true)

        val giftBitmap = giftDesigner.giftImage
        val encodedImageString = BTUtils.getEncoded64ImageStringFromBitmap(giftBitmap)

        val sdk = BTCards()
        reGiftDisposable = sdk.regiftCard(
            this,
            btUser!!.id,
            cart.cardForTransfer!!.id,
            cart.recipientContactMethodValue,
            giftBuilderMessage,
            encodedImageString,
            btUser!!.authToken
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(object : DisposableSingleObserver<BTCardsData>() {
                override fun onSuccess(newCard: BTCardsData) {
                    // Looks up a user-facing message for the returned card status in checkout's
                    // message map. A status that is not in the map falls back to a generic
                    // processing message.
                    val statusMessage =
                        BTCheckoutActivity.orderMessages[newCard.status] ?: "Your gift is being processed."
                    // The success alert appears only after the spinner's finish animation. The
                    // cart is reset right after the alert is shown, before the user taps OK. OK
                    // opens the main screen with CLEAR_TOP and SINGLE_TOP, which reuses an
                    // existing main instance and removes the activities above it.
                    hideActivityIndicator(true, object : BTActivityIndicator.SpinnerAnimationCallback {
                        override fun onAnimationComplete() {
                            val title = "Success!"
                            val message = statusMessage
                            val acceptButtonString = getString(R.string.ok)
                            BTAlert.showAlert(this@BTGiftBuilderDesignerActivity,
                                title, message, acceptButtonString, object : BTAlert.AlertCallback {
                                    override fun onButtonClick(dialog: MaterialDialog) {
                                        dialog.dismiss()
                                        val mainActivityIntent =
                                            Intent(this@BTGiftBuilderDesignerActivity, BTMainViewActivity::class.java)
                                        mainActivityIntent.flags =
                                            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                                        startActivity(mainActivityIntent)
                                    }

                                })

                            cart.reset()

                            BTAppGlobals.instance!!.trackEvent(BTEventCategory.Transfer.name, BTEventType.Wallet_Transfer_Completed.name)
                        }
                    })
                }

                override fun onError(e: Throwable) {
                    // SDK exceptions supply their own localized text. Any other error shows a
                    // generic message. The failed state is shown once the spinner's failure
                    // animation ends.
                    val errorMessage = if(e is BTException)
                                            e.getLocalizedMessage()
                                       else
                                            "We're having trouble processing your request." +
                                                " Please contact support@giftcards.example if you continue to have this issue."
                    hideActivityIndicator(false, object : BTActivityIndicator.SpinnerAnimationCallback {
                        override fun onAnimationComplete() {
                            setFailedState(errorMessage!!)
                        }
                    })
                }
            })
    }

    override fun onClick(v: View) {
        window.setSoftInputMode(SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }

    /**
     * Builds the analytics properties from the cart: the type (transfer, gift to self or gift to
     * friend), the brand and the amount. A null argument logs the screen-displayed event. A
     * non-null one adds the visibility code and logs a visibility change instead. Any exception,
     * for example from JSON, is printed and the event is skipped.
     */
    private fun trackEvent(giftVisibility: String?) {
        try {
            val properties = JSONObject()

            if (ZenretixSDK.instance.currentTransactionType === BTCartObject.TransactionType.TRANSFER) {
                properties.put("Type", "Transfer_Card")
                properties.put("Brand", cart.brandDisplayName)
            } else if (ZenretixSDK.instance.currentTransactionType === BTCartObject.TransactionType.PURCHASE) {
                if (cart.recipientIsMyself)
                    properties.put("Type", "Gift_To_Self")
                else
                    properties.put("Type", "Gift_To_Friend")

                properties.put("Brand", cart.brandDisplayName)
            }

            properties.put("Amount", cart.amount)

            var eventName = "Screen_Checkout_Gift_Designer_Displayed"

            if (giftVisibility != null) {
                properties.put("To_Visibility_Code", giftVisibility)
                eventName = "Checkout_Gift_Visibility_Changed"
            }

            BTAppGlobals.instance!!.trackEvent("Checkout", eventName, properties)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * On screens BTUtils treats as smallest, the designer height is set to 210 and the next
     * button's bottom margin to 13 dp converted to pixels. Failures are printed and leave the
     * default layout.
     */
    private fun checkForSmallestScreen() {
        try {
            if (BTUtils.hasSmallestScreenSupported(this@BTGiftBuilderDesignerActivity)) {
                giftDesigner.setDesignerHeight(210)

                val layoutParams = nextButton.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.bottomMargin = BTUtils.dpToPx(this@BTGiftBuilderDesignerActivity, 13)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Animates the picker sliding from the top. Showing it scrolls the recipient area to the
     * bottom so the picker is in view; hiding it scrolls back to the top. Both scrolls are posted
     * so they run after the visibility change has been laid out.
     */
    private fun toggleAmountPicker() {
        TransitionManager.beginDelayedTransition(amountPickerContainer, Slide(Gravity.TOP))

        if (!amountPickerShown) {
            recipientScrollView.post(object : Runnable {
                override fun run() {
                    recipientScrollView.fullScroll(ScrollView.FOCUS_DOWN)
                }
            })
            amountPicker.visibility = View.VISIBLE
            amountPickerShown = true
        } else {
            recipientScrollView.post(object : Runnable {
                override fun run() {
                    recipientScrollView.fullScroll(ScrollView.FOCUS_UP)
                }
            })
            amountPicker.visibility = View.GONE
            amountPickerShown = false
        }
    }

    /**
     * Only purchases can change the amount. For transfers the picker stays hidden and its button
     * gets no listener. In purchase mode, the brand's allowed amounts are formatted into the
     * adapter in the same order as allowedAmounts.
     */
    private fun setAmountPicker() {
        amountPicker.visibility = View.GONE

        if (ZenretixSDK.instance.currentTransactionType === BTCartObject.TransactionType.PURCHASE) {
            amountPickerButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    toggleAmountPicker()
                }
            })

            val brand = cart.brandForPurchase
            allowedAmounts = brand!!.allowedAmounts

            val amounts = ArrayList<String>()
            for (amount in allowedAmounts) {
                amounts.add(BTUtils.formatAmount(amount))
            }

            amountPicker.setAdapter(amounts)

            amountPicker.setOnItemClickEventListener(object : BTAmountPicker.OnItemClickEventListener {
                override fun onItemClick(position: Int?) {
                    // The tapped position indexes allowedAmounts directly. The new amount is
                    // written to the cart and shown reformatted in the label.
                    cart.amount = allowedAmounts[position!!]
                    giftAmountLabel.text = BTUtils.formatAmount(cart.amount)
                }
            })

            // An amount of 0.0 counts as no amount chosen yet, so nothing is preselected.
            if (cart.amount != 0.0f) {
                selectCurrentAmount()
            }
        }
    }

    /**
     * Highlights and scrolls to the first allowed amount exactly equal to the cart amount, using
     * float equality. For example, allowed amounts 25, 50 and 100 with a cart amount of 50 select
     * position 1. With no match, nothing is selected.
     */
    private fun selectCurrentAmount() {
        for (i in allowedAmounts.indices) {
            val allowedAmount = allowedAmounts[i]
            if (allowedAmount == cart.amount) {
                amountPicker.amountPickerAdapter!!.setSelectedPosition(i)
                amountPicker.amountPickerAdapter!!.notifyDataSetChanged()
                amountPicker.amountPicker!!.smoothScrollToPosition(i)

                break
            }
        }
    }

    /**
     * TYPE_NULL stops the keyboard from opening, so the field acts as a button that opens the
     * pickers. In purchase mode, it is prefilled from the cart's saved display string, if there is
     * one.
     */
    private fun setDeliveryDatePicker() {
        deliveryDateEditText.inputType = InputType.TYPE_NULL

        if (ZenretixSDK.instance.currentTransactionType === BTCartObject.TransactionType.PURCHASE) {
            if(cart != null) {
                if (cart.deliveryDate != null) {
                    if (cart.deliveryDateDisplayFormatted != null) {
                        deliveryDateEditText.setText(cart.deliveryDateDisplayFormatted)
                    }
                }
            }

            deliveryDateContainer.visibility = View.VISIBLE

            deliveryDateEditText.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    selectDeliveryDateAndTime()
                }
            }
            )
        } else {
            deliveryDateContainer.visibility = View.GONE

            deliveryDateEditText.setOnClickListener(null)
        }
    }

    /**
     * Opens a date picker and then a time picker, both starting at the current date and time. The
     * chosen date is kept as a string in yyyy-MM-dd form, and the time is later appended as "
     * HH:mm". That string is parsed, then written to both the field and the cart.
     */
    private fun selectDeliveryDateAndTime() {
        var date: String? = null

        val ca = Calendar.getInstance()
        val mYear = ca.get(Calendar.YEAR)
        val mMonth = ca.get(Calendar.MONTH)
        val mDay = ca.get(Calendar.DAY_OF_MONTH)
        val mHour = ca.get(Calendar.HOUR_OF_DAY)
        val mMinute = ca.get(Calendar.MINUTE)

        val datePickerDialog = DatePickerDialog(this@BTGiftBuilderDesignerActivity,
                object : DatePickerDialog.OnDateSetListener {
                    override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                        val c = Calendar.getInstance()
                        // Only year, month and day are set here. The other fields keep the current
                        // time, but only the date part is formatted.
                        c.set(year, monthOfYear, dayOfMonth)
                        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                        date = sdf.format(c.time)

                        // The time picker opens shortly after the date has been chosen
                        Handler().postDelayed(object : Runnable {
                            override fun run() {
                                // The final false puts the time picker in 12-hour mode. In the
                                // time callback, hour 9 and minute 5 format as "09:05" and are
                                // appended to the date string.
                                val timePickerDialog = TimePickerDialog(this@BTGiftBuilderDesignerActivity,
                                        object : TimePickerDialog.OnTimeSetListener {
                                            override fun onTimeSet(view: TimePicker, hourOfDay: Int, minute: Int) {
                                                val cal = Calendar.getInstance()
                                                cal.set(Calendar.HOUR_OF_DAY, hourOfDay)
                                                cal.set(Calendar.MINUTE, minute)
                                                cal.clear(Calendar.SECOND)
                                                val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
                                                date = date + " " + sdf.format(cal.time)

                                                // The display format uses the English locale, so
                                                // weekday and month names and AM/PM stay English
                                                // whatever the device language. The hour is shown on
                                                // a 12-hour clock.
                                                val displayDateFormat = SimpleDateFormat("EEE, dd MMMM, yyyy hh:mm a", Locale.ENGLISH)
                                                val selectedDate = BTUtils.dateStringToDate(date!!)

                                                // If BTUtils cannot parse the combined string,
                                                // neither the field nor the cart is changed.
                                                if (selectedDate != null) {
                                                    val formattedDate = displayDateFormat.format(selectedDate)

                                                    deliveryDateEditText.setText(formattedDate)

                                                    cart.deliveryDateDisplayFormatted = formattedDate

                                                    // The delivery date is stored in UTC
                                                    val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                                                    dateFormat.timeZone = TimeZone.getTimeZone("UTC")
                                                    val deliveryDate = dateFormat.format(selectedDate)

                                                    // The cart now holds two forms of the same moment:
                                                    // the English display string for this field and the
                                                    // yyyy-MM-dd HH:mm:ss string in UTC.
                                                    cart.deliveryDate = deliveryDate
                                                }
                                            }
                                        }, mHour, mMinute, false)
                                timePickerDialog.show()
                            }
                        }, 500)
                    }
                }, mYear, mMonth, mDay)

        // Both pickers run from one tap, so the date dialog's title names the date and the time.
        datePickerDialog.setTitle("SELECT DELIVERY DATE AND TIME")
        datePickerDialog.show()
    }

    companion object {
        /**
         * Static slot for a message handler that other screens can reach without a reference to
         * this activity. It is written by setHandler and cleared in onDestroy.
         */
        var handler: Handler? = null
    }
}
