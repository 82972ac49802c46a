/*
 * Lists the user's bank accounts as payment methods, followed by one extra "add" row, and lets the
 * user delete accounts in edit mode or open a follow-up screen for each account. onCreate fills
 * the list from the SDK's cached accounts, then getBankAccounts reloads it from the server through
 * refreshUser and then fetchBankAccounts. The add row is a BTBankAccountData whose display_name
 * equals addPaymentMethodLabel, and it is always appended last. A delete goes from
 * confirmRemovePaymentMethod to the item animator's onAnimationFinished, then to
 * removeBankAccount, which sends the unlink and drops the row locally. Every request is collected
 * in bankAccountsDisposable, and a refresh event on EventBus restarts the load.
 */
package com.zenretix.zenretix.main.userprofile.paymentmethods

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.zenretix.zenretix.BTAppConstants
import com.zenretix.zenretix.BTAppGlobals
import com.zenretix.zenretix.BTBaseActivity
import com.zenretix.zenretix.R
import com.zenretix.zenretix.btcomponents.BTConstraintLayout
import com.zenretix.zenretix.btcomponents.BTNavigationHeader
import com.zenretix.zenretix.events.BTEventAction
import com.zenretix.zenretix.events.BTMainEvent
import com.zenretix.zenretix.events.BTPaymentMethodEvent
import com.zenretix.zenretix.events.BTUserProfileEvent
import com.zenretix.zenretix.lib.BTAlert
import com.zenretix.zenretix.lib.BTColor
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.zenretix.lib.eventtracker.BTEventCategory
import com.zenretix.sdk.ZenretixSDK
import com.zenretix.sdk.api.bankaccounts.BTBankAccount
import com.zenretix.sdk.api.bankaccounts.BTBankAccountData
import com.zenretix.sdk.api.users.BTUser
import com.zenretix.sdk.api.users.BTUserData
import com.zenretix.sdk.lib.BTException
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.transitionseverywhere.Slide
import com.transitionseverywhere.TransitionManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import io.reactivex.rxjava3.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Objects

class BTPaymentMethodsActivity : BTBaseActivity() {
    /**
     * Holds the user refresh, account list and unlink subscriptions; it is handed to
     * disposeCompositeObserver in onDestroy.
     */
    private val bankAccountsDisposable = CompositeDisposable()
    /**
     * Backs the adapter: server accounts first, then exactly one add row. fetchBankAccounts
     * replaces the reference rather than clearing it, which works because the adapter reads this
     * property on every call.
     */
    var bankAccounts = ArrayList<BTBankAccountData>()
    /**
     * Serves both as the add row's text and as the marker that identifies that row, so an account
     * whose display_name equalled this string would be drawn and handled as the add row.
     */
    var addPaymentMethodLabel = ""
    /**
     * When true, account rows show a delete icon in place of the arrow or the verify text;
     * setEditButton resets it to false on every reload.
     */
    var isEdit = false
    /**
     * Account behind the most recently tapped row; it is put into the Bundle for the follow-up
     * screen.
     */
    var selectedBankAccount: BTBankAccountData?=null
    private var accountsRecyclerView: RecyclerView? = null
    private var bankAccountsAdapter: BankAccountsAdapter? = null
    /**
     * Decides whether getBankAccounts shows the non-blocking indicator; only the refresh event
     * sets it to true.
     */
    private var showRefreshingIndicator = true
    /**
     * Together with deleteItem, passes a confirmed delete from the dialog to the item animator; it
     * stays -1 until a delete is confirmed.
     */
    private var currentDeletePosition = -1
    /**
     * Set after a delete is confirmed; the animator clears it before removing, so each
     * confirmation removes one row.
     */
    private var deleteItem = false
    private lateinit var addPaymentMethodButton: BTBankAccountData
    lateinit var headerView : BTNavigationHeader
    private lateinit var parentView: BTConstraintLayout


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        setContentView(R.layout.bt_account_payment_methods_activity)
        // EventBus throws when the same subscriber is registered twice, so registration only
        // happens when this activity is not registered yet; onDestroy applies the matching
        // check.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)

        headerView = findViewById(R.id.headerView)
        headerView.titleTextView!!.text =  getString(R.string.title_payment_methods)
        headerView.leftImageButton!!.setOnClickListener { finish() }

        BTUtils.setStatusBarTheme(this, true)

        parentView= findViewById(R.id.rootLayout)
        accountsRecyclerView = findViewById(R.id.accountsRecyclerView)

        // Placeholder row that opens the "add payment method" flow
        addPaymentMethodLabel= getString(R.string.add_payment_method_label)
        addPaymentMethodButton = BTBankAccountData()
        addPaymentMethodButton.display_name = addPaymentMethodLabel

        // Shows accounts right away, before any network result. Two cached accounts give three
        // rows with the add row last; with no cached accounts, the list holds only the add row.
        val sharedAccounts = ZenretixSDK.getInstance().sharedBankAccounts
        if (sharedAccounts.isNotEmpty()) {
            showRefreshingIndicator = false
            bankAccounts.addAll(sharedAccounts)
            bankAccounts.add(addPaymentMethodButton)
        } else {
            showRefreshingIndicator = false
            bankAccounts.add(addPaymentMethodButton)
        }

        accountsRecyclerView!!.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        accountsRecyclerView!!.layoutManager = layoutManager
        accountsRecyclerView!!.addItemDecoration(divider)
        bankAccountsAdapter = BankAccountsAdapter()
        // getItemId returns the position, so an id follows the row's place in the list, not the
        // account.
        bankAccountsAdapter!!.setHasStableIds(true)
        accountsRecyclerView!!.adapter = (bankAccountsAdapter)
        // The confirmed account is removed once its change animation has finished
        accountsRecyclerView!!.itemAnimator = object : DefaultItemAnimator() {
            override fun onAnimationFinished(viewHolder: RecyclerView.ViewHolder) {
                // Runs for every finished animation. The flag limits removal to the first
                // animation after a confirmation, and clearing it first keeps a later animation
                // from removing another row.
                if (deleteItem) {
                    deleteItem = false
                    val bankAccount = bankAccounts[currentDeletePosition]
                    bankAccountsAdapter!!.removeBankAccount(bankAccount, currentDeletePosition)
                }
            }
        }

        // Flips edit mode and rebinds every row, so each account row switches between its delete
        // icon and its arrow or verify text.
        headerView.rightTextButton!!.setOnClickListener{
            if (isEdit) {
                isEdit = false
                headerView.rightTextButton!!.text = "Edit"
            } else {
                isEdit = true
                headerView.rightTextButton!!.text = "Done"
            }
            bankAccountsAdapter!!.notifyDataSetChanged()
        }

        // The Edit button is shown only when at least one account exists besides the add row; the
        // list is then reloaded from the server.
        setEditButton()
        getBankAccounts()
    }

    /**
     * Builds a new decoration each time it is read; onCreate reads it once.
     */
    private val divider: DividerItemDecoration
        get() {
            val divider = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
            divider.setDrawable(Objects.requireNonNull(ContextCompat.getDrawable(this, R.drawable.default_recycler_view_divider)!!))
            return divider
        }

    //region EventBus
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBTPaymentMethodEvent(event: BTPaymentMethodEvent) {
        // Only refresh actions are handled. An optional message is shown in the banner, then the
        // list reloads with the indicator turned on.
        if (event.eventAction == BTEventAction.PAYMENT_METHOD_REFRESH) {
            event.eventMessage?.let {
                banner!!.show(it, BTColor.tealDarkColor(), null)
            }
            showRefreshingIndicator = true
            getBankAccounts()
        }
    }
    //endregion

    //region Navigation
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back key closes the screen directly and reports the event as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
    //endregion

    //region AppCompatActivity Lifecycle
    override fun onDestroy() {
        super.onDestroy()
        // Matches the guarded registration in onCreate.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        disposeCompositeObserver(bankAccountsDisposable)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including returns from the add, verify, billing and detail
        // screens.
        BTAppGlobals.getInstance()
                .trackEvent(BTEventCategory.Account_Payment.name, "Screen_Account_Payment_Methods_Displayed")
    }
    //endregion

    //region Transactions
    private fun getBankAccounts() {
        // Entry point for every reload: clears any failure state, shows the indicator only when
        // requested, then runs the two-step refresh.
        removeFailedState()
        if (showRefreshingIndicator) showNonBlockingActivityIndicator(parentView, false)
        refreshUser()
    }

    /**
     * First step. The request runs on the io scheduler and its result arrives on the main thread.
     * fetchBankAccounts runs after both success and error, so a failed user refresh still reloads
     * the list; only on success is the profile list told to refresh.
     */
    private fun refreshUser() {
        bankAccountsDisposable.add(BTUser().getUser(this, btUser!!.id, btUser!!.authToken)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribeWith(object : DisposableSingleObserver<BTUserData>() {
                    override fun onSuccess(userData: BTUserData) {
                        EventBus.getDefault().post(BTUserProfileEvent(BTEventAction.ACCOUNT_REFRESH_LISTVIEW))
                        fetchBankAccounts()
                    }

                    override fun onError(e: Throwable) {
                        fetchBankAccounts()
                    }
                }))
    }

    /**
     * Second step. On success the list is rebuilt as server accounts plus the add row, so a result
     * of [A, B] becomes [A, B, add]. An empty result leaves only the add row, and setEditButton
     * then hides the Edit button.
     */
    private fun fetchBankAccounts() {
        bankAccountsDisposable.add(BTBankAccount().getBankAccounts(this, btUser!!.id, null, btUser!!.authToken)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribeWith(object : DisposableSingleObserver<ArrayList<BTBankAccountData>>() {
                    override fun onSuccess(result: ArrayList<BTBankAccountData>) {
                        hideNonBlockingActivityIndicator()
                        bankAccounts = ArrayList()
                        if (result.size > 0) for (bankAccount in result) bankAccounts.add(bankAccount)
                        bankAccounts.add(addPaymentMethodButton)
                        setEditButton()
                        bankAccountsAdapter!!.notifyDataSetChanged()
                    }

                    override fun onError(e: Throwable) {
                        hideNonBlockingActivityIndicator()
                        // A BTException's own message is shown; any other error gets the fixed
                        // generic text.
                        val errorMessage: String = if (e is BTException) e.localizedMessage else "We're having trouble processing your request. Please contact support@app.example if you continue to have this issue."
                        setFailedState(errorMessage)
                    }
                }))
    }
    //endregion

    //region Delete Payment Method
    fun confirmRemovePaymentMethod(position: Int) {
        // With an active perks account and exactly one cached SDK account, deleting is replaced by
        // an offer to email support. Otherwise the usual delete confirmation is shown.
        if (btUser!!.hasPerksAccount && btUser!!.perksAccount!!.isActive && ZenretixSDK.getInstance().sharedBankAccounts.size == 1) {
            BTAlert.showAlertOkCancel(this, getString(R.string.cancel_perks_account_confirmation), "", getString(R.string.contact_support), getString(R.string.cancel), object : BTAlert.AlertOkCancelCallback {
                override fun onOkButtonClick(dialog: MaterialDialog) {
                    dialog.dismiss()
                    var body = getString(R.string.cancel_perks_account_email_body)
                    // Appends the user's formatted phone number and primary email to the message
                    // so support can identify the account.
                    body += "\n\nPhone number: " + btUser!!.primaryPhoneNumberFormatted + "\nEmail: " + btUser!!.primaryEmailAddress
                    val emailIntent = Intent(Intent.ACTION_SENDTO)
                    // ACTION_SENDTO with a mailto: URI targets email apps. If no app can handle
                    // the intent, resolveActivity returns null and nothing is started.
                    emailIntent.data = Uri.parse("mailto:")
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(getString(R.string.support_email)))
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.cancel_perks_account_email_subject))
                    emailIntent.putExtra(Intent.EXTRA_TEXT, body)
                    if (emailIntent.resolveActivity(packageManager) != null) startActivity(emailIntent)
                }

                override fun onCancelButtonClick(dialog: MaterialDialog) {
                    dialog.dismiss()
                }
            })
            return
        }
        BTAlert.showAlertOkCancel(this, getString(R.string.remove_payment_method), "", getString(R.string.delete), getString(R.string.cancel), object : BTAlert.AlertOkCancelCallback {
            override fun onOkButtonClick(dialog: MaterialDialog) {
                dialog.dismiss()
                // Confirming does not remove the row yet. It records the position and animates a
                // change on that row, and onAnimationFinished removes it once deleteItem is seen.
                // The flag is set after notifyItemChanged, but the animation ends on a later
                // frame, so the animator still finds it set.
                currentDeletePosition = position
                bankAccountsAdapter!!.notifyItemChanged(currentDeletePosition)
                deleteItem = true
            }

            override fun onCancelButtonClick(dialog: MaterialDialog) {
                dialog.dismiss()
            }
        })
    }

    private fun unlinkPaymentMethod(bankAccount: BTBankAccountData) {
        // Blocks the screen while the account is unlinked. On success the deletion is tracked, the
        // main screen is told to refresh the user, the list reloads without the non-blocking
        // indicator, and a wallet cards refresh is posted.
        showActivityIndicator(false, true)
        bankAccountsDisposable.add(BTBankAccount().unlinkBankAccount(this, btUser!!.id, bankAccount.id, btUser!!.authToken)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribeWith(object : DisposableSingleObserver<BTBankAccountData>() {
                    override fun onSuccess(bankAccountData: BTBankAccountData) {
                        hideActivityIndicator()
                        BTAppGlobals.getInstance().trackEvent(BTEventCategory.Account_Payment.name, "Account_Payment_Deleted")
                        EventBus.getDefault().post(BTMainEvent(BTEventAction.MAIN_REFRESH_USER))
                        showRefreshingIndicator = false
                        getBankAccounts()
                        refreshWalletCardsEventPost(false)
                    }

                    override fun onError(e: Throwable) {
                        hideActivityIndicator()
                        val errorMessage: String = if (e is BTException) e.localizedMessage else "We're having trouble processing your request. Please contact support@app.example if you continue to have this issue."
                        setFailedState(errorMessage)
                        // Reloads the list from the server, so the row removed locally comes back.
                        fetchBankAccounts()
                    }
                }))
    }
    //endregion

    private fun setEditButton() {
        // Every reload also leaves edit mode. [A, add] has size 2, so the button shows "Edit".
        // [add] alone hides the button with INVISIBLE, which keeps its space in the header.
        isEdit = false
        if (bankAccounts.size > 1) {
            headerView.rightTextButton!!.visibility = View.VISIBLE
            headerView.rightTextButton!!.text = "Edit"
        } else {
            headerView.rightTextButton!!.visibility = View.INVISIBLE
        }
    }

    /**
     * Reads the activity's bankAccounts directly, so every change to that list needs a matching
     * notify call.
     */
    inner class BankAccountsAdapter : RecyclerView.Adapter<BTPaymentMethodsViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BTPaymentMethodsViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.bt_account_payment_methods_activity_list_item, parent, false)
            return BTPaymentMethodsViewHolder(view)
        }

        override fun onBindViewHolder(holder: BTPaymentMethodsViewHolder, position: Int) {
            val bankAccount = bankAccounts[holder.adapterPosition] as BTBankAccountData
            // Add row: the bank details are hidden and the add icon and text are shown. Texts are
            // reset because holders are reused across rows.
            if (bankAccount.display_name == addPaymentMethodLabel) {
                holder.bankDetailsView.visibility = View.GONE
                holder.addBankAccountView.visibility = View.VISIBLE
                holder.bankNameTextView.visibility = View.GONE
                holder.verifyTextView.visibility = View.GONE
                holder.arrowImageView.visibility = View.GONE
                holder.addImageView.visibility = View.VISIBLE
                holder.addTextView.visibility = View.VISIBLE
                holder.bankNameTextView.text = ""
                holder.verifyTextView.text = ""
                holder.leftImageView.setImageResource(R.drawable.icon_bank)
            } else {
                holder.bankDetailsView.visibility = View.VISIBLE
                holder.addBankAccountView.visibility = View.GONE
                holder.bankNameTextView.visibility = View.VISIBLE
                holder.addImageView.visibility = View.GONE
                holder.addTextView.visibility = View.GONE

                // An empty assetBase64 shows the default bank icon. Otherwise the string is
                // decoded with android.util.Base64 and loaded as a bitmap, with the bank icon as
                // placeholder.
                if (bankAccount.assetBase64.isEmpty()) {
                    Glide.with(this@BTPaymentMethodsActivity).load(R.drawable.icon_bank).into(holder.leftImageView)
                } else {
                    val options = RequestOptions().placeholder(R.drawable.icon_bank)
                    Glide.with(this@BTPaymentMethodsActivity).asBitmap().load(Base64.decode(bankAccount.assetBase64, Base64.DEFAULT)).apply(options).into(holder.leftImageView)
                }

                holder.bankNameTextView.text = bankAccount.display_name
                // Accounts that need a relink show a warning icon with filter color 0 in place of
                // the gray-tinted forward arrow.
                if (bankAccount.relinkRequired) {
                    holder.arrowImageView.setImageResource(R.drawable.ic_plaid_warning)
                    holder.arrowImageView.setColorFilter(0)
                } else {
                    holder.arrowImageView.setImageResource(R.drawable.icon_forward_dark_gray)
                    holder.arrowImageView.setColorFilter(BTColor.grayMediumColor())
                }

                // Three states, checked in order: edit mode shows only the delete icon; an account
                // that is neither pending deposit verification nor missing billing information
                // shows the arrow; any other account shows the Verify text. Each branch starts a
                // delayed transition so the visibility changes animate inside bankDetailsView.
                if (isEdit) {
                    TransitionManager.beginDelayedTransition(holder.bankDetailsView as ViewGroup)
                    holder.verifyTextView.visibility = View.GONE
                    holder.arrowImageView.visibility = View.GONE
                    holder.verifyTextView.text = ""
                    holder.deleteImageView.visibility = View.VISIBLE
                } else if (!bankAccount.isPendingDepositVerification() && !bankAccount.needsBillingInformation()) {
                    TransitionManager.beginDelayedTransition(holder.bankDetailsView as ViewGroup)
                    holder.verifyTextView.visibility = View.INVISIBLE
                    holder.arrowImageView.visibility = View.VISIBLE
                    holder.verifyTextView.text = ""
                    holder.deleteImageView.visibility = View.GONE
                } else {
                    TransitionManager.beginDelayedTransition(holder.bankDetailsView as ViewGroup)
                    holder.verifyTextView.visibility = View.VISIBLE
                    holder.arrowImageView.visibility = View.INVISIBLE
                    holder.verifyTextView.text = getString(R.string.verify)
                    holder.deleteImageView.visibility = View.GONE
                }
            }
            // Both listeners read holder.adapterPosition at tap time rather than the bind-time
            // position, so they follow the row after earlier rows are removed.
            holder.deleteImageView.setOnClickListener { confirmRemovePaymentMethod(holder.adapterPosition) }
            holder.itemView.setOnClickListener {
                selectedBankAccount = bankAccounts[holder.adapterPosition]
                // Tapping the add row while accounts exist (size > 1) with bank payment methods
                // enabled asks the user to confirm replacing the method. With no accounts, or with
                // the flag off, the add screen opens directly.
                if (selectedBankAccount!!.display_name == addPaymentMethodLabel) {
                    if (bankAccounts.size > 1) {
                        if (BTAppConstants.enableBankPaymentMethod) {
                            BTAlert.showAlertOkCancel(this@BTPaymentMethodsActivity, getString(R.string.replace_payment_method), "", getString(R.string.alert_continue), getString(R.string.cancel), object : BTAlert.AlertOkCancelCallback {
                                override fun onOkButtonClick(dialog: MaterialDialog) {
                                    dialog.dismiss()
                                    gotoAddPaymentMethod()
                                }

                                override fun onCancelButtonClick(dialog: MaterialDialog) {
                                    dialog.dismiss()
                                }
                            })
                        } else {
                            gotoAddPaymentMethod()
                        }
                    } else {
                        gotoAddPaymentMethod()
                    }
                } else {
                    // Pending deposit verification is checked before missing billing information.
                    // Only a ready account outside edit mode opens the detail screen, so in edit
                    // mode tapping a ready account does nothing.
                    if (selectedBankAccount!!.isPendingDepositVerification()) {
                        val intent = Intent(this@BTPaymentMethodsActivity, BTVerifyDepositsActivity::class.java)
                        val bundle = Bundle()
                        bundle.putSerializable("bankAccount", selectedBankAccount)
                        intent.putExtras(bundle)
                        startActivity(intent)
                        overridePendingTransition(R.anim.slide_up, R.anim.hold)
                    } else if (selectedBankAccount!!.needsBillingInformation()) {
                        val intent = Intent(this@BTPaymentMethodsActivity, BTEditBillingAddressActivity::class.java)
                        val bundle = Bundle()
                        bundle.putSerializable("bankAccount", selectedBankAccount)
                        intent.putExtras(bundle)
                        startActivity(intent)
                        overridePendingTransition(R.anim.slide_up, R.anim.hold)
                    } else if (!isEdit) {
                        val intent = Intent(this@BTPaymentMethodsActivity, BTViewPaymentMethod::class.java)
                        val bundle = Bundle()
                        bundle.putSerializable("bankAccount", selectedBankAccount)
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }
                }
            }
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getItemCount(): Int {
            return bankAccounts.size
        }

        /**
         * The position must be non-null, since it is force-unwrapped inside the post. Posting
         * defers the list change until the animator callback that called this method has returned.
         */
        internal fun removeBankAccount(bankAccount: BTBankAccountData, position: Int?) {
            // The unlink request is sent before the row leaves the local list; on success or
            // failure the list is reloaded from the server.
            unlinkPaymentMethod(bankAccount)
            accountsRecyclerView!!.post {
                bankAccounts.remove(bankAccount)
                notifyDataSetChanged()
                notifyItemRemoved(position!!)
                // Rebinds the rows from the removed position to the end. Removing position 1 from
                // [A, B, C, add] leaves three rows and rebinds positions 1 and 2.
                notifyItemRangeChanged(position, bankAccounts.size - position)
                TransitionManager.beginDelayedTransition(headerView as ViewGroup, Slide(Gravity.END))
                // Uses the same more-than-one-row rule as setEditButton, with the header change
                // sliding in from the end edge.
                headerView.rightTextButton!!.visibility = if (bankAccounts.size > 1) View.VISIBLE else View.INVISIBLE
            }
        }

        internal fun gotoAddPaymentMethod() {
            // Opens the add screen with the slide-up transition that the verify and billing
            // screens also use.
            val intent = Intent(this@BTPaymentMethodsActivity, BTAddPaymentMethodActivity::class.java)
            startActivity(intent)
            overridePendingTransition(R.anim.slide_up, R.anim.hold)
        }
    }
}
