/*
 * Lets the user pick a gift recipient from device contacts, server search results or a typed US
 * phone number, then stores that choice on a cart and opens the next screen. onCreate wires up the
 * search box, the list, the index bar and the custom-number button. It then loads saved friends,
 * or syncs them once READ_CONTACTS is granted through Permiso. Tapping a row goes through
 * handleAction, which picks a phone number or matching_user_id, and the custom-number button picks
 * the typed text; both end in contactSelectedAction. The static handler lets other code close this
 * screen or set the edit flags, and contactSelectedAction checks those flags before anything else.
 */
package com.zenretix.zenretix.contacts

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.Button
import android.widget.ListView
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.zenretix.zenretix.BTAppGlobals
import com.zenretix.zenretix.BTBaseActivity
import com.zenretix.zenretix.R
import com.zenretix.zenretix.btcomponents.BTNavigationHeader
import com.zenretix.zenretix.btcomponents.BTSearchTextEntryControl
import com.zenretix.zenretix.checkout.BTCheckoutActivity
import com.zenretix.zenretix.events.BTEventAction
import com.zenretix.zenretix.events.BTMainEvent
import com.zenretix.zenretix.giftbuilder.BTGiftBuilderDesignerActivity
import com.zenretix.zenretix.giftbuilder.BTGiftBuilderPickAmountActivity
import com.zenretix.zenretix.lib.BTAlert
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.zenretix.lib.BTValidation
import com.zenretix.zenretix.lib.eventtracker.BTEventCategory
import com.zenretix.zenretix.lib.eventtracker.BTEventType
import com.zenretix.zenretix.lib.friends.BTFriendsManager
import com.zenretix.zenretix.lib.menu.BTMenuButton
import com.zenretix.sdk.ZenretixSDK
import com.zenretix.sdk.api.cart.BTCartObject
import com.zenretix.sdk.api.friends.BTFriendData
import com.greysonparrelli.permiso.Permiso

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class BTContactsActivity : BTBaseActivity(), View.OnClickListener, AdapterView.OnItemClickListener {
    private var searchTextEntry: BTSearchTextEntryControl? = null
    private var customPhoneNumberButton: Button? = null
    private var indexBar: BTContactsSideBar? = null
    private var noSearchResultsTextView: TextView? = null
    private var friendsManager: BTFriendsManager? = null
    private var friendsAdapter: BTContactsAdapter? = null
    /**
     * Replaced with a new list on each hydrate rather than changed in place, so the adapter only
     * sees new data through updateFriendsList.
     */
    private var friendsArray = ArrayList<BTFriendData>()
    private var pickedFriend: BTFriendData? = null
    /**
     * Holds a raw phone number, the typed search text or a matching_user_id, and is copied to the
     * cart as recipientContactMethodValue.
     */
    private var pickedFriendContactMethodValue = ""
    /**
     * Assigned only inside contactSelectedAction, in the checkout, purchase and transfer branches;
     * the edit branches write to whatever cart was assigned before.
     */
    private var cart: BTCartObject? = null
    /**
     * Declared nullable but only ever set to true or false, so the !! reads in
     * contactSelectedAction do not throw.
     */
    private var pickingContactFromCheckout: Boolean? = false

    /**
     * Set to true by handler messages 1 and 2, and cleared as soon as contactSelectedAction uses
     * them, so only the next pick takes the edit path.
     */
    private var editRecipientAndGoToDesigner: Boolean? = false
    private var editRecipientAndGoToCheckOut: Boolean? = false

    companion object {
        /**
         * Static so code outside this class can post to the live screen: what 0 closes it, 1 and 2
         * set the edit flags. onDestroy sets it back to null.
         */
        var handler: Handler? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        setContentView(R.layout.bt_contacts_activity)

        // Created before the permission check, because configureFriends and syncFriends both use
        // it straight away.
        this.friendsManager = BTFriendsManager(this, btUser)

        BTUtils.setStatusBarTheme(this, true)

        val headerView: BTNavigationHeader = this.findViewById(R.id.headerView)
        val leftImageButton = headerView.leftImageButton
        // The header back arrow clears both carts and the promo code before closing, the same as
        // the hardware back key in onKeyDown.
        leftImageButton!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                resetCart()
                finish()
            }
        })

        setHandler()

        // Permiso needs the current activity to show permission requests and route their results;
        // onResume sets it again whenever this screen returns.
        Permiso.getInstance().setActivity(this)

        this.searchTextEntry = this.findViewById(R.id.searchTextEntry)
        this.searchTextEntry!!.getEditText()!!.hint = getString(R.string.search_user_hint)
        this.searchTextEntry!!.getEditText()!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)

        this.customPhoneNumberButton = this.findViewById(R.id.customPhoneNumberButton)
        this.customPhoneNumberButton!!.setOnClickListener(this)

        this.noSearchResultsTextView = this.findViewById(R.id.noSearchResultsTextView)

        val listViewContacts: ListView = this.findViewById(R.id.listFriends)

        this.indexBar = this.findViewById(R.id.sideBar)
        // The side bar scrolls the list, but it stays hidden until hydrateFriends has run at least
        // once.
        this.indexBar!!.setListView(listViewContacts)
        this.indexBar!!.visibility = View.GONE

        this.friendsAdapter = BTContactsAdapter(this, this.friendsArray)
        // The adapter gets the custom-number button, and hydrateNoSearchResultsTextView later
        // reads that button's visibility to decide whether to show the empty message.
        this.friendsAdapter!!.setCustomPhoneNumberButton(this.customPhoneNumberButton!!)
        listViewContacts.adapter = this.friendsAdapter
        listViewContacts.onItemClickListener = this

        this.searchTextEntry!!.getEditText()!!.addTextChangedListener(object : TextWatcher {

            override fun onTextChanged(arg0: CharSequence, arg1: Int, arg2: Int, arg3: Int) {}

            override fun beforeTextChanged(arg0: CharSequence, arg1: Int, arg2: Int, arg3: Int) {}

            // Each edit hides the no-results message and filters the loaded list locally; a
            // NullPointerException here is printed and the list is left as it was.
            override fun afterTextChanged(arg0: Editable) {
                toggleNoSearchResultsTextView(false)

                try {
                    val text = searchTextEntry!!.getTextString()
                    friendsAdapter!!.filter(text)
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                }

            }
        })

        this.searchTextEntry!!.getEditText()!!.imeOptions = EditorInfo.IME_ACTION_SEARCH
        // The keyboard's search key hides the keyboard and runs a server search only when the text
        // is not empty. Returning false lets the default editor handling still run.
        this.searchTextEntry!!.getEditText()!!.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView, id: Int, event: KeyEvent?): Boolean {
                if (id == EditorInfo.IME_ACTION_SEARCH) {
                    view.clearFocus()
                    BTUtils.hideSoftKeyboard(this@BTContactsActivity, searchTextEntry!!.getEditText()!!)
                    if (searchTextEntry!!.getTextString().length > 0) {
                        searchPeople()
                    }
                }
                return false
            }
        })

        // Runtime permissions only exist from API 23, so older devices load friends directly. When
        // the permission is missing, the explanation dialog runs first, and a grant leads to
        // syncFriends, not configureFriends.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                requestContactsPermission()
            } else {
                configureFriends()
            }
        } else {
            configureFriends()
        }

        // Only read later in contactSelectedAction, where true means the pick is written to the
        // purchase cart and this screen simply closes.
        if (this.intent.hasExtra("pickingContactFromCheckout")) {
            pickingContactFromCheckout = getIntent().getBooleanExtra("pickingContactFromCheckout", false)
        }

        toggleNoSearchResultsTextView(false)
        try {
            // An empty filter shows the whole current list when the screen opens.
            this.friendsAdapter!!.filter("")
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

    }

    private fun setHandler() {
        // Returns true for every message, so unknown what values are consumed and do nothing.
        handler = Handler(object : Handler.Callback {
            override fun handleMessage(message: Message): Boolean {
                when (message.what) {
                    0 // BT Contacts Activity Close
                    -> finish()

                    1 // Edit Recipient and Go To Giftbuilder Activity
                    -> editRecipientAndGoToDesigner = true

                    2 // Edit Recipient and Go To Checkout Activity
                    -> editRecipientAndGoToCheckOut = true

                    else -> {
                    }
                }
                return true
            }
        })
    }

    override fun onResume() {
        super.onResume()

        Permiso.getInstance().setActivity(this)

        // Analytics event
        try {
            val eventObject = JSONObject()
            // Type is Transfer_Card, Gift_To_Self or Gift_To_Friend. For any other transaction
            // type the event is still sent, with an empty object, and any exception is only
            // printed.
            if (ZenretixSDK.getInstance().currentTransactionType == BTCartObject.TransactionType.TRANSFER) {
                eventObject.put("Type", "Transfer_Card")
                eventObject.put("Brand", ZenretixSDK.getInstance().transferCartObject.brandDisplayName)
            } else if (ZenretixSDK.getInstance().currentTransactionType == BTCartObject.TransactionType.PURCHASE) {
                if (ZenretixSDK.getInstance().purchaseCartObject.recipientIsMyself) {
                    eventObject.put("Type", "Gift_To_Self")
                } else {
                    eventObject.put("Type", "Gift_To_Friend")
                }
                eventObject.put("Brand", ZenretixSDK.getInstance().purchaseCartObject.brandDisplayName)
            }

            BTAppGlobals.getInstance().trackEvent("Checkout", "Screen_Checkout_Select_Recipient_Displayed", eventObject)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared first, so code that posts through the static handler finds null once this screen
        // is gone.
        handler = null
        if (this.friendsManager != null) {
            if (this.friendsManager!!.syncInProgress) {
                // A sync is still running: ask the main screen to refresh its contacts
                val mainEvent = BTMainEvent(BTEventAction.MAIN_REFRESH_CONTACTS)
                EventBus.getDefault().post(mainEvent)
            }
        }
        // Disposes the manager's contact subscriptions so their callbacks stop reaching this
        // screen; with ?., a null manager passes null.
        disposeCompositeObserver(this.friendsManager?.contactsCompositeDisposable)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Only the back key is handled here. It clears the carts and closes the screen like the
        // header arrow, and all other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            resetCart()
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    public override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // The position indexes the adapter's current list, which reflects filtering and inserted
        // search results, not friendsArray.
        handleAction(this.friendsAdapter!!.getCurrentFriendsList()!![position])
    }

    override fun onClick(view: View) {
        // A valid typed US number is used as is: pickedFriend becomes null and both edit flags are
        // cleared, so contactSelectedAction follows the checkout, purchase or transfer path. For a
        // transfer, the null pickedFriend leads to the pick-amount screen.
        if (view === customPhoneNumberButton) {
            try {
                if (BTValidation.isValidUSPhoneNumber(this.searchTextEntry!!.getTextString())) {
                    editRecipientAndGoToDesigner = false
                    editRecipientAndGoToCheckOut = false
                    pickedFriend = null
                    pickedFriendContactMethodValue = this.searchTextEntry!!.getTextString()
                    contactSelectedAction()
                } else {
                    BTAlert.showAlert(this, getString(R.string.contacts_invalid_us_mobile_message), "", getString(R.string.ok), object : BTAlert.AlertCallback {
                        override fun onButtonClick(materialDialog: MaterialDialog) {
                            materialDialog.dismiss()
                        }
                    })
                }
            } catch (ignored: Exception) {
                // Reached when the validator throws; the typed text is then used without
                // validation, along the same path as a valid number.
                editRecipientAndGoToDesigner = false
                editRecipientAndGoToCheckOut = false
                pickedFriend = null
                pickedFriendContactMethodValue = this.searchTextEntry!!.getTextString()
                contactSelectedAction()
            }

        }
    }

    private fun configureFriends() {
        // Only an exact zero starts a sync. For example, null or 5 load the saved friends, while 0
        // calls syncFriends.
        val savedFriendsCount = this.friendsManager!!.getSavedFriendsCount()
        if (savedFriendsCount == null || savedFriendsCount != 0) {
            val friends = this.friendsManager!!.getSavedFriends()
            this.hydrateFriends(friends)
        } else {
            this.syncFriends()
        }
    }

    private fun hydrateFriends(friends: ArrayList<BTFriendData>) {
        // Rebuilds the list from scratch each time. Zenretix users are always kept, while other
        // contacts are kept only with at least one valid phone number. For example, a contact
        // whose two numbers both fail validation is dropped.
        this.friendsArray = ArrayList()
        for (friendData in friends) {
            if (friendData.isZenretixUser) {
                this.friendsArray.add(friendData)
            } else {
                val validAddrList = ArrayList<String>()
                for (addr in friendData.phone_numbers) {
                    if (BTValidation.isPhoneNumberValid(addr)) {
                        validAddrList.add(addr)
                    }
                }
                if (validAddrList.size > 0) {
                    this.friendsArray.add(friendData)
                }
            }
        }
        // Sorting happens after the filtering, and the adapter gets the sorted list. The index bar
        // is shown even when no contacts survived.
        this.friendsManager!!.sortContacts(this.friendsArray)
        this.friendsAdapter!!.updateFriendsList(this.friendsArray)
        this.indexBar!!.visibility = View.VISIBLE
    }

    internal fun syncFriends() {
        // Removes any earlier failure view before a new sync starts.
        removeFailedState()
        showNonBlockingActivityIndicator(this.findViewById(R.id.rootLayout) as ViewGroup)
        // Sync success and import success both rebuild the list from the friends passed in. Only
        // the sync callbacks hide the indicator, and a sync with no contacts leaves the list
        // untouched.
        this.friendsManager!!.syncContacts(this, object : BTFriendsManager.SyncContactsCallback {
            override fun onSyncSuccess(friends: ArrayList<BTFriendData>) {
                hideNonBlockingActivityIndicator()
                hydrateFriends(friends)
            }

            override fun onSyncNoContacts() {
                hideNonBlockingActivityIndicator()
            }

            override fun onSyncError(throwable: Throwable) {
                hideNonBlockingActivityIndicator()
                setFailedState("We're having trouble processing your request. Please contact support@helpdesk.example if you continue to have this issue.")
            }

            override fun onImportSuccess(friends: ArrayList<BTFriendData>) {
                hydrateFriends(friends)
            }

            // Import errors are ignored, so the list keeps whatever it showed before.
            override fun onImportError(throwable: Throwable) {

            }
        })
    }

    private fun requestContactsPermission() {
        // The app shows its own dialog before the system prompt. Cancel only dismisses it, which
        // leaves the list empty and starts no sync.
        BTAlert.showAlertOkCancel(this, getString(R.string.permission_contacts_title), getString(R.string.permission_contacts_reason_message), getString(R.string.ok), getString(R.string.cancel), object : BTAlert.AlertOkCancelCallback {
            override fun onOkButtonClick(materialDialog: MaterialDialog) {
                materialDialog.dismiss()
                Permiso.getInstance().requestPermissions(object : Permiso.IOnPermissionResult {
                    override fun onPermissionResult(resultSet: Permiso.ResultSet) {
                        if (resultSet.areAllPermissionsGranted()) {
                            // A grant always starts a fresh sync rather than reading the saved
                            // friends.
                            syncFriends()
                        } else {
                            showRetryPermissionMessage()
                        }
                    }

                    // The rationale was already shown in the dialog above, so Permiso is told to
                    // go on straight away.
                    override fun onRationaleRequested(callback: Permiso.IOnRationaleProvided, vararg permissions: String) {
                        callback.onRationaleProvided()
                    }
                }, Manifest.permission.READ_CONTACTS)
            }

            override fun onCancelButtonClick(materialDialog: MaterialDialog) {
                materialDialog.dismiss()
            }
        })
    }

    internal fun showRetryPermissionMessage() {
        // Shown after a denial. OK opens this app's page in system settings through a package: Uri
        // and also closes this screen, so the user has to reopen it after granting.
        BTAlert.showAlertOkCancel(this, getString(R.string.permission_contacts_title), getString(R.string.permission_contacts_message), getString(R.string.permission_contacts_go_to_settings), getString(R.string.cancel), object : BTAlert.AlertOkCancelCallback {
            override fun onOkButtonClick(materialDialog: MaterialDialog) {
                materialDialog.dismiss()
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                val uri = Uri.fromParts("package", this@BTContactsActivity.packageName, null)
                intent.data = uri
                this@BTContactsActivity.startActivity(intent)

                this@BTContactsActivity.finish()
            }

            override fun onCancelButtonClick(materialDialog: MaterialDialog) {
                materialDialog.dismiss()
            }
        })

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Forwards the result so Permiso can call the IOnPermissionResult passed in
        // requestContactsPermission.
        Permiso.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults)
    }

    private fun handleAction(friendData: BTFriendData) {
        // Set before any number is chosen, so a contact with no valid number still stays in
        // pickedFriend even though nothing else happens.
        this.pickedFriend = friendData

        val fullAddrList = ArrayList<String>()
        val fullAddrListFormatted = ArrayList<String>()
        // Builds two parallel lists with the same indexes: raw valid numbers and their formatted
        // forms. For example, with two valid numbers the menu lists two formatted entries, and
        // picking index 1 stores fullAddrList[1] in raw form.
        if (friendData.phone_numbers.size > 0) {
            for (addr in friendData.phone_numbers) {
                if (BTValidation.isPhoneNumberValid(addr)) {
                    fullAddrList.add(addr)
                    fullAddrListFormatted.add(BTUtils.formatPhoneNumber(addr))
                }
            }
        }

        // The menu is built on every tap, but it is only shown when there is more than one valid
        // number; the US check runs on the formatted entry while the raw number is stored.
        BTMenuButton.setMenuButton(this, fullAddrListFormatted, object : BTMenuButton.BTMenuButtonCallback {
            override fun onItemSelected(selectedIndex: Int?) {
                pickedFriendContactMethodValue = fullAddrList[selectedIndex!!]
                try {
                    if (BTValidation.isValidUSPhoneNumber(fullAddrListFormatted[selectedIndex])) {
                        contactSelectedAction()
                    } else {
                        BTAlert.showAlert(this@BTContactsActivity, getString(R.string.contacts_invalid_us_mobile_message), "", getString(R.string.ok), object : BTAlert.AlertCallback {
                            override fun onButtonClick(materialDialog: MaterialDialog) {
                                materialDialog.dismiss()
                            }
                        })
                    }
                } catch (ignored: Exception) {
                    // When the validator throws, the selected number is accepted without the US
                    // check.
                    contactSelectedAction()
                }

            }
        })

        if (friendData.isZenretixUser) {
            // Zenretix users are picked by matching_user_id with no phone number menu.
            this.pickedFriendContactMethodValue = friendData.matching_user_id
            this.contactSelectedAction()

        } else {
            // With zero valid numbers neither branch runs, so the tap opens nothing.
            if (fullAddrList.size > 1) {
                BTMenuButton.menuButton.show()
            } else if (fullAddrList.size > 0) {
                // With exactly one valid number it is chosen directly, with no menu, and then goes
                // through the same US check.
                this.pickedFriendContactMethodValue = fullAddrList[0]
                try {
                    if (BTValidation.isValidUSPhoneNumber(fullAddrListFormatted[0])) {
                        this.contactSelectedAction()
                    } else {
                        BTAlert.showAlert(this, getString(R.string.contacts_invalid_us_mobile_message), "", getString(R.string.ok), object : BTAlert.AlertCallback {
                            override fun onButtonClick(materialDialog: MaterialDialog) {
                                materialDialog.dismiss()
                            }
                        })
                    }
                } catch (ignored: Exception) {
                    this.contactSelectedAction()
                }

            }
        }
    }

    private fun setCartRecipient() {
        // Writes both pick fields onto whichever cart contactSelectedAction assigned most
        // recently.
        this.cart!!.recipient = this.pickedFriend
        this.cart!!.recipientContactMethodValue = this.pickedFriendContactMethodValue
    }

    private fun contactSelectedAction() {
        var nextIntent: Intent? = null

        // The edit flags come first, then the checkout pick, then the transaction type. Each edit
        // flag is cleared when used, so a later pick follows the normal flow.
        if (editRecipientAndGoToDesigner!!) {
            editRecipientAndGoToDesigner = false
            this.setCartRecipient()
            nextIntent = Intent(this, BTGiftBuilderDesignerActivity::class.java)

        } else if (editRecipientAndGoToCheckOut!!) {
            editRecipientAndGoToCheckOut = false
            this.setCartRecipient()
            nextIntent = Intent(this, BTCheckoutActivity::class.java)

        } else if (pickingContactFromCheckout!!) {
            // For a pick made from checkout, the recipient goes on the purchase cart and this
            // screen closes without starting another.
            this.cart = ZenretixSDK.getInstance().purchaseCartObject
            this.setCartRecipient()
            finish()

        } else if (ZenretixSDK.getInstance().currentTransactionType == BTCartObject.TransactionType.PURCHASE) {
            // A purchase always goes on to the pick-amount screen, whether the recipient is a
            // contact or a typed number.
            this.cart = ZenretixSDK.getInstance().purchaseCartObject
            nextIntent = Intent(this, BTGiftBuilderPickAmountActivity::class.java)
            this.setCartRecipient()

        } else if (ZenretixSDK.getInstance().currentTransactionType == BTCartObject.TransactionType.TRANSFER) {
            this.cart = ZenretixSDK.getInstance().transferCartObject

            // For a transfer, a null pickedFriend means a typed number, which leads to pick
            // amount; a picked contact leads to the designer.
            if (this.pickedFriend == null) {
                nextIntent = Intent(this, BTGiftBuilderPickAmountActivity::class.java)
            } else {
                nextIntent = Intent(this, BTGiftBuilderDesignerActivity::class.java)
            }
            this.setCartRecipient()

            BTAppGlobals.getInstance().trackEvent(BTEventCategory.Transfer.name, BTEventType.Wallet_Transfer_Selected_Recipient.name)
        }

        // No screen is started after the checkout pick or when the transaction type matches
        // neither branch.
        if (nextIntent != null) {
            startActivity(nextIntent)
        }
    }

    private fun searchPeople() {
        // Runs a server search on the typed text. Results are added to the adapter only when there
        // are some, and both outcomes re-check the empty message.
        showActivityIndicator(false, true)
        this.friendsManager!!.searchPeople(this.searchTextEntry!!.getTextString(), object : BTFriendsManager.SearchPeopleCallback {
            override fun onSuccess(friends: ArrayList<BTFriendData>) {
                hideActivityIndicator()
                if (friends.size > 0) {
                    friendsAdapter!!.insertPeople(friends)
                }
                hydrateNoSearchResultsTextView()
            }

            override fun onError(throwable: Throwable) {
                hideActivityIndicator()
                hydrateNoSearchResultsTextView()
            }
        })
    }

    private fun hydrateNoSearchResultsTextView() {
        // The message shows only when the custom-number button is hidden and the adapter has no
        // rows. For example, with zero rows but a visible button the message stays hidden, because
        // the typed number can still be used.
        val show = this.customPhoneNumberButton != null &&
                this.customPhoneNumberButton!!.visibility == View.GONE &&
                this.friendsAdapter != null &&
                this.friendsAdapter!!.count == 0
        toggleNoSearchResultsTextView(show)
    }

    private fun toggleNoSearchResultsTextView(show: Boolean) {
        if (this.noSearchResultsTextView != null) {
            this.noSearchResultsTextView!!.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    private fun resetCart() {
        // Both carts are reset whichever transaction is current, and the promo code is cleared to
        // an empty string.
        ZenretixSDK.getInstance().purchaseCartObject.reset()
        ZenretixSDK.getInstance().transferCartObject.reset()
        BTAppGlobals.getInstance().bannerUniquePromoCode = ""
    }
}
