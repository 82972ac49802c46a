/*
 * Lists the device's contacts and sends a referral gift card to a chosen contact or a typed phone
 * number, then opens an SMS app with a share message. onCreate wires the views, the collapsing app
 * bar animations and the click handlers, then either loads saved friends or, once READ_CONTACTS is
 * granted, syncs contacts through BTFriendsManager. hydrateFriends filters and sorts the contacts
 * into friendsArray for BTInviteFriendsAdapter. A row tap runs handleAction, then
 * promptToInviteFriend, then inviteFriend, which calls BTOrder.sendReferral off the main thread.
 * The gifted brand lives in referralBrand, is mirrored into BTAppGlobals by refreshReferralBrand,
 * and can be changed by EventBus events.
 */
package com.zenretix.zenretix.main.userprofile.invitefriends

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.provider.Telephony
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.view.ViewCompat

import com.afollestad.materialdialogs.MaterialDialog
import com.zenretix.zenretix.BTAppGlobals
import com.zenretix.zenretix.BTBaseActivity
import com.zenretix.zenretix.R
import com.zenretix.zenretix.btcomponents.BTButton
import com.zenretix.zenretix.btcomponents.BTNavigationHeader
import com.zenretix.zenretix.btcomponents.BTSearchTextEntryControl
import com.zenretix.zenretix.events.BTEventAction
import com.zenretix.zenretix.events.BTInviteBrandsEvent
import com.zenretix.zenretix.events.BTInviteFriendsEvent
import com.zenretix.zenretix.events.BTMainEvent
import com.zenretix.zenretix.lib.BTActivityIndicator
import com.zenretix.zenretix.lib.BTAlert
import com.zenretix.zenretix.lib.BTAppBarLayoutStateListener
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.zenretix.lib.BTValidation
import com.zenretix.zenretix.lib.catalog.BTCatalogManager
import com.zenretix.zenretix.lib.eventtracker.BTEventCategory
import com.zenretix.zenretix.lib.eventtracker.BTEventType
import com.zenretix.zenretix.lib.friends.BTFriendsManager
import com.zenretix.zenretix.lib.menu.BTMenuButton
import com.zenretix.zenretix.main.userprofile.embeddedweb.BTEmbeddedWebViewActivity
import com.zenretix.sdk.api.catalog.brands.BTBrand
import com.zenretix.sdk.api.catalog.brands.BTBrandData
import com.zenretix.sdk.api.friends.BTFriendData
import com.zenretix.sdk.api.orders.BTOrder
import com.zenretix.sdk.api.orders.BTOrderData
import com.zenretix.sdk.api.orders.BTReferralBrandType
import com.zenretix.sdk.api.orders.BTSendReferralResponseType
import com.zenretix.sdk.lib.BTException
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.appbar.AppBarLayout
import com.greysonparrelli.permiso.Permiso
import com.transitionseverywhere.Fade
import com.transitionseverywhere.TransitionManager
import com.transitionseverywhere.TransitionSet

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import io.reactivex.rxjava3.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class BTInviteFriendsActivity : BTBaseActivity(), AdapterView.OnItemClickListener
{
    // Created in onCreate from this activity and btUser. It supplies saved and synced contacts,
    // sorts them, persists the invitation flag, and owns the contacts disposables that onDestroy
    // tears down.
    private var friendsManager: BTFriendsManager? = null
    // Brand whose card is sent. It is seeded from BTAppGlobals, replaced by a brand-selection
    // event, and looked up in the catalog by refreshReferralBrand while it is null.
    private var referralBrand: BTBrandData? = null
    private var friendsAdapter: BTInviteFriendsAdapter? = null
    // Passed to the adapter's constructor. hydrateFriends assigns a new list here instead of
    // clearing this one, so after any hydrate this field no longer refers to the list given at
    // construction.
    private var friendsArray = ArrayList<BTFriendData>()
    // Kept so onDestroy can dispose a referral request still in flight. Disposing stops its
    // callbacks from running against a destroyed activity.
    private var processInviteDisposable: Disposable? = null
    private var searchTextEntry: BTSearchTextEntryControl? = null
    private var brandImageView: ImageView? = null
    private var brandMessageTextView: TextView? = null
    private var restrictionButtonTextView: TextView? = null
    private var messageTextView: TextView? = null
    private var brandsSelectionView: LinearLayout? = null
    private var listFriendsView: LinearLayout? = null
    private var changeBrandButton: BTButton? = null
    private var contentLayout: RelativeLayout? = null
    private var appBarLayout: AppBarLayout? = null

    // True when the user's referral brand type equals the string form of DistributedCard or
    // RewardCard. In that case the brand name, image and id come from btUser's referral fields
    // instead of the catalog or a picked brand.
    private val distroAndRewardBypass: Boolean
        get() = btUser.referralBrandType == BTReferralBrandType.DistributedCard.toString() || btUser.referralBrandType == BTReferralBrandType.RewardCard.toString()

    // Setup order matters: the views must be looked up before refreshReferralBrand and the
    // listeners use them. The permission check at the end decides whether friends load now or only
    // after a grant.
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        setContentView(R.layout.bt_account_invite_friends_activity)

        // Registration is skipped when any subscriber for BTInviteFriendsEvent already exists, not
        // only when this instance is registered.
        if (!EventBus.getDefault().hasSubscriberForEvent(BTInviteFriendsEvent::class.java)) EventBus.getDefault().register(this)

        friendsManager = BTFriendsManager(this, btUser)

        // Picks up a brand chosen earlier in the session. A null value makes refreshReferralBrand
        // resolve one from the catalog.
        referralBrand = BTAppGlobals.instance.referralBrand
        val headerView = findViewById<BTNavigationHeader>(R.id.headerView)
        val leftButton = headerView.leftImageButton
        leftButton!!.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View)
            {
                finish()
            }
        })

        BTUtils.setStatusBarTheme(this, true)

        // Fills the companion handler, so code holding BTInviteFriendsActivity.handler can close
        // this screen by sending a message with what set to 0.
        setHandler()

        // Permiso routes permission requests through the activity it holds; onResume sets it again
        // after returning from another screen.
        Permiso.getInstance().setActivity(this)

        searchTextEntry = findViewById(R.id.searchTextEntry)
        brandMessageTextView = findViewById(R.id.brandMessageTextView)
        restrictionButtonTextView = findViewById(R.id.restrictionButtonTextView)
        messageTextView = findViewById(R.id.messageTextView)
        brandImageView = findViewById(R.id.brandImageView)
        changeBrandButton = findViewById(R.id.changeBrandButton)
        listFriendsView = findViewById(R.id.listFriendsView)
        brandsSelectionView = findViewById(R.id.brandsSelectionView)
        val customPhoneNumberButton = findViewById<Button>(R.id.customPhoneNumberButton)
        contentLayout = findViewById(R.id.contentLayout)
        val bottomGradientBackground = findViewById<ImageView>(R.id.bottomGradientBackground)

        // The header message starts as the user's referral text. refreshReferralBrand may
        // overwrite it when a different brand is chosen.
        messageTextView!!.setText(btUser.referralBrandMessage)

        searchTextEntry!!.getEditText()!!.setHint(getString(R.string.friend_invite_hint))
        searchTextEntry!!.getEditText()!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        // Must run after the brand views are looked up, because it writes the brand text and image
        // into them.
        refreshReferralBrand(distroAndRewardBypass)

        // The custom number button takes the search field text as the phone number.
        customPhoneNumberButton.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View)
            {
                try
                {
                    // Only numbers that pass the US mobile check are invited; any other number
                    // shows an alert. If the validator throws, the invite proceeds with the raw
                    // text without that check.
                    if (BTValidation.isValidUSPhoneNumber(searchTextEntry!!.getTextString())) promptToInviteFriend(null, searchTextEntry!!.getTextString())
                    else BTAlert.showAlert(this@BTInviteFriendsActivity, getString(R.string.contacts_invalid_us_mobile_message), "", getString(R.string.ok), object: BTAlert.AlertCallback {
                        override fun onButtonClick(materialDialog: MaterialDialog)
                        {
                            materialDialog.dismiss()
                        }
                    })
                }
                catch (e: Exception)
                {
                    promptToInviteFriend(null, searchTextEntry!!.getTextString())
                }
            }
        })

        val listFriends = findViewById<ListView>(R.id.listFriends)
        // Nested scrolling lets list scrolling drive the collapsing AppBarLayout, which fires the
        // state and offset listeners below.
        ViewCompat.setNestedScrollingEnabled(listFriends, true)
        friendsAdapter = BTInviteFriendsAdapter(this, friendsArray)
        // The adapter also receives the custom phone number button alongside the shared friends
        // list.
        friendsAdapter!!.setCustomPhoneNumberButton(customPhoneNumberButton)
        listFriends.adapter = friendsAdapter
        listFriends.onItemClickListener = this

        // Small screens get a 5 dp start margin on the change button, and the smaller offset
        // variants are used in the collapse animation below.
        val isSmallestScreen = BTUtils.hasSmallestScreenSupported(this)
        val params = changeBrandButton!!.getLayoutParams() as ViewGroup.MarginLayoutParams
        if (isSmallestScreen) params.marginStart = BTUtils.dpToPx(this, 5)

        appBarLayout = findViewById(R.id.appBarLayout)
        // Reacts only to the full EXPANDED and COLLAPSED states, not to positions in between.
        // Expanding resets the translations and scales, zeroes the bottom margins and hides the
        // keyboard. Collapsing slides the change button, shrinks and lifts the brand image, and
        // pulls contentLayout up, with smaller offsets on small screens.
        appBarLayout!!.addOnOffsetChangedListener(object: BTAppBarLayoutStateListener() {

            override fun onStateChanged(appBarLayout: AppBarLayout, state: State)
            {
                if (state == State.EXPANDED)
                {
                    // Expanded state
                    changeBrandButton!!.animate().setDuration(200).translationX(1f).translationY(1f).start()
                    brandImageView!!.animate().setDuration(200).scaleX(1f).scaleY(1f).translationY(1f).start()
                    contentLayout!!.animate().setDuration(200).translationY(1f).start()

                    // Editing MarginLayoutParams in place takes effect only after requestLayout,
                    // which is why each margin change is followed by one.
                    var contentLayoutParams = contentLayout!!.getLayoutParams() as ViewGroup.MarginLayoutParams
                    contentLayoutParams.bottomMargin = BTUtils.dpToPx(this@BTInviteFriendsActivity, 0)
                    contentLayout!!.requestLayout()

                    var listFriendsViewParams = listFriendsView!!.getLayoutParams() as ViewGroup.MarginLayoutParams
                    listFriendsViewParams.bottomMargin = BTUtils.dpToPx(this@BTInviteFriendsActivity, 0)
                    listFriendsView!!.requestLayout()

                    var brandsSelectionParams = brandsSelectionView!!.getLayoutParams() as ViewGroup.MarginLayoutParams
                    brandsSelectionParams.bottomMargin = BTUtils.dpToPx(this@BTInviteFriendsActivity, 0)
                    brandsSelectionView!!.requestLayout()

                    BTUtils.hideSoftKeyboard(this@BTInviteFriendsActivity)
                }
                else if (state == State.COLLAPSED)
                {
                    // Collapsed state
                    changeBrandButton!!.animate().setDuration(200).translationX(if (isSmallestScreen) -40f else -60f).translationY(if (isSmallestScreen) 6f else -10f).start()
                    // Example: on a normal screen the image shrinks to 75% and moves up by 50; on
                    // a small screen it shrinks to 60% and moves up by 20.
                    brandImageView!!.animate().setDuration(200).scaleX(if (isSmallestScreen) 0.6f else 0.75f).scaleY(if (isSmallestScreen) 0.6f else 0.75f).translationY(if (isSmallestScreen) -20f else -50f).start()
                    contentLayout!!.animate().setDuration(200).translationY(if (isSmallestScreen) -50f else -75f).start()

                    var contentLayoutParams = contentLayout!!.getLayoutParams() as ViewGroup.MarginLayoutParams
                    // The negative bottom margin is -50 dp on small screens and -75 dp otherwise,
                    // matching the sign and size of contentLayout's upward translation.
                    contentLayoutParams.bottomMargin = BTUtils.dpToPx(this@BTInviteFriendsActivity, if (isSmallestScreen) -50 else -75)
                    contentLayout!!.requestLayout()

                    var listFriendsViewParams = listFriendsView!!.getLayoutParams() as ViewGroup.MarginLayoutParams
                    // The list and brand panels get a fixed 20 dp bottom margin on small screens;
                    // other screens use the action bar height from BTUtils.
                    listFriendsViewParams.bottomMargin = if (isSmallestScreen) BTUtils.dpToPx(this@BTInviteFriendsActivity, 20) else BTUtils.getActionBarSize(this@BTInviteFriendsActivity)
                    listFriendsView!!.requestLayout()

                    var brandsSelectionParams = brandsSelectionView!!.getLayoutParams() as ViewGroup.MarginLayoutParams
                    brandsSelectionParams.bottomMargin = if (isSmallestScreen) BTUtils.dpToPx(this@BTInviteFriendsActivity, 20) else BTUtils.getActionBarSize(this@BTInviteFriendsActivity)
                    brandsSelectionView!!.requestLayout()
                }
            }

        })
        // The offset i runs from 0 when fully expanded to minus totalScrollRange when collapsed.
        // The alpha is 1 - |i / range|, which fades the three texts linearly; for example, with a
        // range of 300 and i = -150 the alpha is 0.5.
        appBarLayout!!.addOnOffsetChangedListener(object: AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, i: Int)
            {
                messageTextView!!.alpha = 1.0f - Math.abs(i.toFloat() / appBarLayout.totalScrollRange.toFloat())
                restrictionButtonTextView!!.alpha = 1.0f - Math.abs(i.toFloat() / appBarLayout.totalScrollRange.toFloat())
                brandMessageTextView!!.alpha = 1.0f - Math.abs(i.toFloat() / appBarLayout.totalScrollRange.toFloat())
            }
        })

        // The terms link opens the embedded web view with the terms title and URL.
        restrictionButtonTextView!!.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View)
            {
                val intent = Intent(this@BTInviteFriendsActivity, BTEmbeddedWebViewActivity::class.java)
                intent.putExtra("headerTitle", getString(R.string.title_terms))
                intent.putExtra("url", BTEmbeddedWebViewActivity.termsUrl)
                startActivity(intent)
            }
        })

        // Each edit re-filters the adapter with the whole current text. A NullPointerException
        // from the lookup or the filter is printed and ignored, so typing never crashes the
        // screen.
        searchTextEntry!!.getEditText()!!.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(arg0: Editable)
            {
                try
                {
                    val searchText = searchTextEntry!!.getTextString()
                    friendsAdapter!!.filter(searchText)
                }
                catch (nullException: NullPointerException)
                {
                    nullException.printStackTrace()
                }

            }

            override fun beforeTextChanged(arg0: CharSequence, arg1: Int, arg2: Int, arg3: Int)
            {
            }

            override fun onTextChanged(arg0: CharSequence, arg1: Int, arg2: Int, arg3: Int)
            {
            }
        })

        // Runtime permissions exist from API 23. Below that, the install-time grant is enough, so
        // friends are configured at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)
            {
                // Without the permission, configureFriends is not called here, so saved friends
                // are not shown. The list fills only after a grant triggers syncFriends.
                requestContactsPermission()
            }
            else
            {
                configureFriends()
            }
        }
        else
        {
            configureFriends()
        }

        // Read once at creation. When it is false, brand image taps do nothing, and the change
        // button is made invisible but keeps its layout space, and is disabled.
        val canChangeReferralBrand = btUser.canChangeReferralBrand
        brandImageView!!.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View)
            {
                if (canChangeReferralBrand) handleChangeBrandAction()
            }
        })

        changeBrandButton!!.setOnClickEventListener(object: BTButton.OnClickEventListener {

            override fun onClick(btButton: View)
            {
                handleChangeBrandAction()
            }
        })
        changeBrandButton!!.visibility = if (canChangeReferralBrand) View.VISIBLE else View.INVISIBLE
        changeBrandButton!!.isEnabled = canChangeReferralBrand

        // A touch posts COLLAPSE_TOP_VIEW, which onBTInviteFriendsEvent handles on the main thread
        // by collapsing the app bar. Returning false leaves the touch to the EditText so it still
        // gains focus.
        searchTextEntry!!.getEditText()!!.setOnTouchListener(object: View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean
            {
                EventBus.getDefault().post(BTInviteFriendsEvent(BTEventAction.INVITE_FRIENDS_COLLAPSE_TOP_VIEW))
                return false
            }
        })

        // Tapping the bottom gradient re-expands the header with animation.
        bottomGradientBackground.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View)
            {
                appBarLayout!!.setExpanded(true, true)
            }
        })
    }

    // Toggles the brand selection panel with a fade on rootLayout and keeps the button label in
    // step: "Done" while the panel is open, "Change" while it is closed. Because it toggles, the
    // call made after a brand pick closes a panel that is open.
    private fun handleChangeBrandAction()
    {
        TransitionManager.beginDelayedTransition(findViewById(R.id.rootLayout), TransitionSet().addTransition(Fade()))
        if (brandsSelectionView!!.visibility == View.GONE)
        {
            brandsSelectionView!!.visibility = View.VISIBLE
            changeBrandButton!!.setButtonText("Done")
        }
        else
        {
            brandsSelectionView!!.visibility = View.GONE
            changeBrandButton!!.setButtonText("Change")
        }
    }

    // Runs on the main thread because it changes views. REFRESH_BRAND updates the gifted brand,
    // and COLLAPSE_TOP_VIEW collapses the header.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBTInviteFriendsEvent(btMessageEvent: BTInviteFriendsEvent)
    {
        if (btMessageEvent.eventAction === BTEventAction.INVITE_FRIENDS_REFRESH_BRAND)
        {
            // With a selected brand, it is stored and the panel toggled. Refreshing with bypass
            // false then shows the picked brand even for DistributedCard or RewardCard users.
            // Without a brand, the usual bypass value decides.
            val brandSelected = if (btMessageEvent.selectedBrand != null) true else false
            if (brandSelected)
            {
                referralBrand = btMessageEvent.selectedBrand
                handleChangeBrandAction()
            }
            refreshReferralBrand(if (brandSelected) false else distroAndRewardBypass)
            // The brand change is tracked whether or not a brand came with the event.
            BTAppGlobals.instance.trackEvent(BTEventCategory.Account_Invite.name, BTEventType.Account_Invite_Friends_Change_Brand.name)
        }
        else if (btMessageEvent.eventAction === BTEventAction.INVITE_FRIENDS_COLLAPSE_TOP_VIEW)
        {
            appBarLayout!!.setExpanded(false)
        }
    }

    // Finishes the activity when a message with what == 0 is received
    private fun setHandler()
    {
        handler = Handler(object: Handler.Callback {
            override fun handleMessage(msg: Message): Boolean
            {
                if (msg.what == 0)
                {
                    finish()
                }
                return true
            }
        })
    }

    // Re-points Permiso at this activity so permission results after returning from another screen
    // reach it. The screen-displayed event is logged on every resume, not only the first.
    override fun onResume()
    {
        super.onResume()

        Permiso.getInstance().setActivity(this)
        BTAppGlobals.instance.trackEvent(BTEventCategory.Account_Invite.name, BTEventType.Screen_Account_Invite_Friends_Displayed.name)
    }

    // Teardown: dispose the pending invite, clear the static handler so queued messages are
    // dropped and no reference to this activity stays behind, then unregister from EventBus.
    override fun onDestroy()
    {
        super.onDestroy()

        disposeObserver(processInviteDisposable)

        handler?.removeCallbacksAndMessages(null)
        handler = null

        if (friendsManager != null)
            // If a contact sync is still running, MAIN_REFRESH_CONTACTS is posted for BTMainEvent
            // subscribers to act on.
            if (friendsManager!!.syncInProgress) EventBus.getDefault().post(BTMainEvent(BTEventAction.MAIN_REFRESH_CONTACTS))
        disposeCompositeObserver(friendsManager!!.contactsCompositeDisposable)

        // Unregisters only when a subscriber for the event type exists, mirroring the check in
        // onCreate.
        if (EventBus.getDefault().hasSubscriberForEvent(BTInviteFriendsEvent::class.java)) EventBus.getDefault().unregister(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean
    {
        // Back closes the screen directly and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onItemClick(adapterView: AdapterView<*>, view: View, position: Int, id: Long)
    {
        // The position indexes the adapter's current list rather than friendsArray, so it matches
        // the rows currently shown after filtering.
        handleAction(friendsAdapter!!.getCurrentFriendsList()!![position])
    }

    // Acts only on contacts who are not app users and whose invitation_sent is false; anyone else
    // is ignored. Valid numbers go into two parallel lists, raw and formatted, so one index refers
    // to the same number in both. Zero valid numbers does nothing, one number invites directly,
    // and two or more open a picker menu.
    private fun handleAction(friend: BTFriendData)
    {
        if (!friend.isZenretixUser)
        {
            if (!friend.invitation_sent!!)
            {
                val phoneNumbers = ArrayList<String>()
                val phoneNumbersFormatted = ArrayList<String>()
                if (friend.phone_numbers.size > 0)
                {
                    for (index in friend.phone_numbers.indices)
                    {
                        val phoneNumber = friend.phone_numbers[index]
                        if (BTValidation.isPhoneNumberValid(phoneNumber))
                        {
                            phoneNumbers.add(phoneNumber)
                            phoneNumbersFormatted.add(BTUtils.formatPhoneNumber(phoneNumber))
                        }
                    }
                }
                // The menu is configured on every call but shown only when there is more than one
                // number.
                BTMenuButton.setMenuButton(this, phoneNumbersFormatted, object: BTMenuButton.BTMenuButtonCallback {
                    override fun onItemSelected(selected: Int?)
                    {
                        try
                        {
                            // The US check runs on the formatted string, but the invite is sent
                            // with the raw number at the same index.
                            if (BTValidation.isValidUSPhoneNumber(phoneNumbersFormatted[selected!!]))
                                promptToInviteFriend(friend, phoneNumbers[selected])
                            else
                                BTAlert.showAlert(this@BTInviteFriendsActivity, getString(R.string.contacts_invalid_us_mobile_message), "", getString(R.string.ok), object: BTAlert.AlertCallback {
                                    override fun onButtonClick(materialDialog: MaterialDialog)
                                    {
                                        materialDialog.dismiss()
                                    }
                                })
                        }
                        catch (e: Exception)
                        {
                            promptToInviteFriend(friend, phoneNumbers[selected!!])
                        }
                    }
                })
                // Example: a contact with two valid numbers gets the menu; one with a single valid
                // number goes straight to the prompt.
                if (phoneNumbers.size > 1)
                {
                    BTMenuButton.menuButton.show()
                }
                else if (phoneNumbers.size > 0)
                {
                    try
                    {
                        if (BTValidation.isValidUSPhoneNumber(phoneNumbersFormatted[0]))
                            promptToInviteFriend(friend, phoneNumbers[0])
                        else
                            BTAlert.showAlert(this, getString(R.string.contacts_invalid_us_mobile_message), "", getString(R.string.ok), object: BTAlert.AlertCallback {
                                override fun onButtonClick(materialDialog: MaterialDialog)
                                {
                                    materialDialog.dismiss()
                                }
                            })
                    }
                    catch (e: Exception)
                    {
                        promptToInviteFriend(friend, phoneNumbers[0])
                    }
                }
            }
        }
    }

    // With no resolved brand and no bypass, it only retries resolving the brand and returns
    // without sending, so the user must tap again. Otherwise it clears any failure message, shows
    // a blocking spinner and sends the referral.
    private fun inviteFriend(friend: BTFriendData?, phone_number: String)
    {
        if (referralBrand == null && !distroAndRewardBypass)
            refreshReferralBrand(distroAndRewardBypass)
        else
        {
            removeFailedState()
            showActivityIndicator(false, true)

            // A typed number has no friend, so the names are sent blank.
            val first_name = friend?.first_name ?: ""
            val last_name = friend?.last_name ?: ""

            val distroPool = btUser.referralDistroPool
            val distroCode = btUser.referralDistroCode
            val amount = btUser.referralAmount
            // A picked or resolved brand wins. Otherwise the user's own referral brand id is used,
            // which covers the bypass case, where refreshReferralBrand leaves referralBrand
            // unchanged.
            val brand_id = if (referralBrand != null) referralBrand!!.id else btUser.referralBrandId
            // The request is subscribed on the IO scheduler and observed on the main thread, so
            // both callbacks can touch views.
            processInviteDisposable = BTOrder().sendReferral(
                    this,
                    btUser.id,
                    phone_number,
                    first_name,
                    last_name,
                    brand_id,
                    btUser.authToken,
                    distroPool,
                    distroCode,
                    amount
            )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(object: DisposableSingleObserver<BTSendReferralResponseType>() {
                        // All follow-up waits for the spinner's hide animation to finish.
                        override fun onSuccess(responseType: BTSendReferralResponseType)
                        {
                            hideActivityIndicator(true, object: BTActivityIndicator.SpinnerAnimationCallback {

                                override fun onAnimationComplete()
                                {
                                    if (friend != null)
                                    {
                                        friend.invitation_sent = true
                                        // The sent flag is persisted by contact_source_id, and the
                                        // list redraws so the contact no longer accepts taps.
                                        friendsManager!!.updateFriend("contact_source_id", friend.contact_source_id)
                                        friendsAdapter!!.notifyDataSetChanged()
                                    }
                                    trackInviteSuccessfulEvent(responseType.order, friend != null)
                                    // If both user fields are empty, the message is just a
                                    // newline, which isBlank treats as blank, so the fallback text
                                    // below is used.
                                    var message = btUser.referralUserMessage + "\n" + btUser.referralLinkText
                                    if (message.isBlank())
                                    {
                                        val emoji = getString(R.string.smileEmoji)
                                        if (responseType.order != null)
                                            // The fallback names the order's formatted amount and
                                            // brand display name when the response carries an
                                            // order; otherwise it uses the generic wording.
                                            message = "Hey, I just sent you a " + BTUtils.formatAmount(responseType.order!!.amount) + " " + responseType.order!!.brand_display_name + " gift card! You’ll get a text from GiftApp with more info. $emoji"
                                        else
                                            message = "Hey, I just sent you a gift card! You’ll get a text from GiftApp with more info. $emoji"
                                    }
                                    // The SMS app opens with the number and message ready; the
                                    // user still sends it there.
                                    sendSMS(phone_number, message)
                                    searchTextEntry!!.setText("")
                                    BTAlert.showAlert(this@BTInviteFriendsActivity, getString(R.string.invite_friends_gift_sent_message), "", getString(R.string.ok), object: BTAlert.AlertCallback {
                                        override fun onButtonClick(materialDialog: MaterialDialog)
                                        {
                                            materialDialog.dismiss()
                                        }
                                    })
                                    // Asks BTInviteBrandsEvent subscribers to clear their brand
                                    // search.
                                    EventBus.getDefault().post(BTInviteBrandsEvent(BTEventAction.INVITE_FRIENDS_BRANDS_CLEAR_SEARCH))
                                }
                            })
                        }

                        // A BTException shows its own localized message. Any other error shows the
                        // generic support text through setFailedState.
                        override fun onError(e: Throwable)
                        {
                            hideActivityIndicator(false, object: BTActivityIndicator.SpinnerAnimationCallback {

                                override fun onAnimationComplete()
                                {
                                    val message = if (e is BTException) e.getLocalizedMessage() else "We're having trouble processing your request. Please contact support@giftapp.example if you continue to have this issue."
                                    setFailedState(message)
                                }
                            })
                        }
                    })
        }
    }

    // Every invite path goes through this method, which passes the same friend and number on to
    // inviteFriend.
    private fun promptToInviteFriend(friend: BTFriendData?, phone_number: String)
    {
        var firstName = ""
        if (friend != null && friend.first_name.length > 0)
        {
            val nameParts = TextUtils.split(friend.first_name, " ")
            firstName = nameParts[0]
        }
        inviteFriend(friend, phone_number)
    }

    // From KitKat on, the intent is aimed at the default SMS app when one is set; otherwise any
    // app handling text/plain ACTION_SEND can take it. Older versions use the MMS/SMS view type
    // with the sms_body extra.
    fun sendSMS(number: String, message: String)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            val defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(this)
            val sendIntent = Intent(Intent.ACTION_SEND)
            sendIntent.type = "text/plain"
            sendIntent.putExtra("address", number)
            sendIntent.putExtra(Intent.EXTRA_TEXT, message)
            if (defaultSmsPackageName != null) sendIntent.setPackage(defaultSmsPackageName)
            startActivity(sendIntent)
        }
        else
        {
            val smsIntent = Intent(Intent.ACTION_VIEW)
            smsIntent.type = "vnd.android-dir/mms-sms"
            smsIntent.putExtra("address", number)
            smsIntent.putExtra("sms_body", message)
            startActivity(smsIntent)
        }
    }

    // Shows an explanation first, and only OK starts the system request. A grant runs syncFriends
    // rather than configureFriends, so a full sync always follows. A denial offers the settings
    // route, and Cancel leaves the list empty.
    private fun requestContactsPermission()
    {
        BTAlert.showAlertOkCancel(this, getString(R.string.permission_contacts_title), getString(R.string.permission_contacts_reason_message), getString(R.string.ok), getString(R.string.cancel), object: BTAlert.AlertOkCancelCallback {
            override fun onOkButtonClick(materialDialog: MaterialDialog)
            {
                materialDialog.dismiss()
                Permiso.getInstance().requestPermissions(object: Permiso.IOnPermissionResult {
                    override fun onPermissionResult(resultSet: Permiso.ResultSet)
                    {
                        if (resultSet.areAllPermissionsGranted())
                            syncFriends()
                        else
                            showRetryPermissionMessage()
                    }

                    override fun onRationaleRequested(callback: Permiso.IOnRationaleProvided, vararg permissions: String)
                    {
                        // The rationale step is passed through at once, because the explanation
                        // dialog was already shown.
                        callback.onRationaleProvided()
                    }
                }, Manifest.permission.READ_CONTACTS)
            }

            override fun onCancelButtonClick(materialDialog: MaterialDialog)
            {
                materialDialog.dismiss()
            }
        })
    }

    // Offers to open this app's system settings page. Going there finishes this activity, so the
    // screen must be opened again after granting the permission.
    fun showRetryPermissionMessage()
    {
        BTAlert.showAlertOkCancel(this, getString(R.string.permission_contacts_title), getString(R.string.permission_contacts_message), getString(R.string.permission_contacts_go_to_settings), getString(R.string.cancel), object: BTAlert.AlertOkCancelCallback {

            override fun onOkButtonClick(materialDialog: MaterialDialog)
            {
                materialDialog.dismiss()
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.data = Uri.fromParts("package", packageName, null)
                startActivity(intent)
                finish()
            }

            override fun onCancelButtonClick(materialDialog: MaterialDialog)
            {
                materialDialog.dismiss()
            }
        })
    }

    // Forwarded to Permiso so the callbacks set in requestContactsPermission fire.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        Permiso.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults)
    }

    // A nonzero saved count shows the stored contacts without a sync; zero triggers a full sync.
    private fun configureFriends()
    {
        if (friendsManager!!.getSavedFriendsCount() != 0)
            hydrateFriends(friendsManager!!.getSavedFriends())
        else
            syncFriends()
    }

    // Rebuilds friendsArray from scratch. App users are always kept; other contacts are kept only
    // if at least one number passes isPhoneNumberValid, so a contact whose numbers all fail is
    // dropped. The result is sorted by friendsManager and pushed to the adapter.
    private fun hydrateFriends(friendsData: ArrayList<BTFriendData>)
    {
        friendsArray = ArrayList()
        for (index in friendsData.indices)
        {
            val friend = friendsData[index]
            if (friend.isZenretixUser)
                friendsArray.add(friend)
            else
            {
                val phoneNumbers = ArrayList<String>()
                for (number in friend.phone_numbers)
                {
                    if (BTValidation.isPhoneNumberValid(number))
                    {
                        phoneNumbers.add(number)
                    }
                }
                if (phoneNumbers.size > 0) friendsArray.add(friend)
            }
        }
        friendsManager!!.sortContacts(friendsArray)
        friendsAdapter!!.updateFriendsList(friendsArray)
    }

    // Shows a non-blocking spinner on rootLayout while BTFriendsManager syncs. Success and import
    // both call hydrateFriends, and each call replaces the list. No contacts only hides the
    // spinner, and a sync error shows the generic failure text.
    fun syncFriends()
    {
        removeFailedState()

        showNonBlockingActivityIndicator(findViewById(R.id.rootLayout))

        friendsManager!!.syncContacts(this, object: BTFriendsManager.SyncContactsCallback {
            override fun onSyncSuccess(syncedFriends: ArrayList<BTFriendData>)
            {
                hideNonBlockingActivityIndicator()
                hydrateFriends(syncedFriends)
            }

            override fun onSyncNoContacts()
            {
                hideNonBlockingActivityIndicator()
            }

            override fun onSyncError(e: Throwable)
            {
                hideNonBlockingActivityIndicator()
                setFailedState("We're having trouble processing your request. Please contact support@giftapp.example if you continue to have this issue.")
            }

            override fun onImportSuccess(importedFriends: ArrayList<BTFriendData>)
            {
                hydrateFriends(importedFriends)
            }

            // Import errors are ignored, and nothing is shown to the user.
            override fun onImportError(e: Throwable)
            {

            }
        })
    }

    // With bypass, the brand name and image come from btUser and the global brand is cleared.
    // Otherwise a null referralBrand is matched by display name against the catalog, using a fixed
    // default name when the user's name is empty, and falls back to the first referral brand when
    // no name matches. A resolved brand is shown and stored globally; with none, "Loading..." and
    // the placeholder appear.
    private fun refreshReferralBrand(distroAndRewardBypass: Boolean)
    {
        if (distroAndRewardBypass)
        {
            brandMessageTextView!!.setText("You're gifting " + btUser.referralBrandName)
            // Images are cached on disk as source data, skip the memory cache, load at immediate
            // priority and show a placeholder until ready.
            val requestOptions1 = RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).skipMemoryCache(true).priority(Priority.IMMEDIATE).placeholder(R.drawable.card_placeholder_shape_2)
            Glide.with(this).load(btUser.referralBrandURL).apply(requestOptions1).into(brandImageView!!)
            BTAppGlobals.instance.referralBrand = null
        }
        else
        {
            var referralBrandToBranch = btUser.referralBrandName
            if (referralBrand == null)
            {
                if (referralBrandToBranch.isEmpty())
                    referralBrandToBranch = "Panera Bread"
                for (index in BTCatalogManager.getInstance().getAllBrands().indices)
                {
                    val brand = BTCatalogManager.getInstance().getAllBrands()[index]
                    if (referralBrandToBranch == brand.displayName)
                    {
                        referralBrand = brand
                        break
                    }
                }
                // The fallback runs only when the catalog is not empty, and takes the first entry
                // from BTBrand.getReferralBrands().
                if (referralBrand == null && BTCatalogManager.getInstance().getAllBrands().size > 0) referralBrand = BTBrand.getReferralBrands().get(0) as BTBrandData
            }
            if (referralBrand != null)
            {
                brandMessageTextView!!.setText("You're gifting " + referralBrand!!.displayName)
                val requestOptions1 = RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).skipMemoryCache(true).priority(Priority.IMMEDIATE).placeholder(R.drawable.card_placeholder_shape_2)
                Glide.with(this).load(referralBrand!!.imageUrl).apply(requestOptions1).into(brandImageView!!)
                BTAppGlobals.instance.referralBrand = referralBrand
            }
            else
            {
                brandMessageTextView!!.setText("Loading...")
                Glide.with(this).load(R.drawable.card_placeholder_shape_2).into(brandImageView!!)
            }
            // When the shown brand differs from the user's own referral brand id, the header text
            // becomes the promotional offer with the user's referral amount.
            if (referralBrand != null && referralBrand!!.id != btUser.referralBrandId)
                messageTextView!!.setText("Send a free " + BTUtils.formatAmount(btUser.referralAmount) + " promotional gift card")
        }
    }

    // Logs a successful invite with the order's brand name, or the user's referral brand name when
    // there is no order, and whether a contact was used ("true" or "false"). JSON errors are
    // printed and skipped.
    fun trackInviteSuccessfulEvent(order: BTOrderData?, contact: Boolean)
    {
        try
        {
            val brandSent = order?.brand_display_name ?: btUser.referralBrandName
            val jsonObject = JSONObject()
            jsonObject.put("Brand_Sent", brandSent)
            jsonObject.put("Contact", contact.toString())
            BTAppGlobals.instance.trackEvent(BTEventCategory.Account_Invite.name, BTEventType.Account_Invite_Friends_Successful.name, jsonObject)
        }
        catch (e: Exception)
        {
            e.printStackTrace()
        }

    }

    companion object
    {
        // Static and shared by all instances. setHandler fills it and onDestroy sets it back to
        // null.
        var handler: Handler? = null
    }
}
