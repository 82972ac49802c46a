/*
 * Shows the accounts held at one bank, passed in as the "bank" extra, as a list that ends with an
 * extra row for adding or relinking a payment method, and routes taps to the add, verify, billing
 * or detail screens. The outer activity owns the backing list and edit-mode flag, and the inner
 * adapter reads them directly when binding. Deleting is a chain: the confirm dialog marks a
 * position and triggers a row-change animation, the item animator's finish callback calls
 * removeBankAccount, and that starts the unlink request and posts the list removal. A successful
 * unlink posts refresh events and closes the screen, while a failure puts the account back. Other
 * code can close the screen by sending a message with what 0 to the shared companion handler.
 */
package com.zenretix.zenretix.main.userprofile.paymentmethods

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Base64
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.zenretix.zenretix.BTAppGlobals
import com.zenretix.zenretix.BTBaseActivity
import com.zenretix.zenretix.R
import com.zenretix.zenretix.btcomponents.BTConstraintLayout
import com.zenretix.zenretix.btcomponents.BTNavigationHeader
import com.zenretix.zenretix.events.BTEventAction
import com.zenretix.zenretix.events.BTMainEvent
import com.zenretix.zenretix.events.BTPaymentMethodEvent
import com.zenretix.zenretix.lib.BTAlert
import com.zenretix.zenretix.lib.BTColor
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.zenretix.lib.eventtracker.BTEventCategory
import com.zenretix.zenretix.lib.eventtracker.BTEventType
import com.zenretix.sdk.ZenretixSDK
import com.zenretix.sdk.api.bankaccounts.BTBankAccount
import com.zenretix.sdk.api.bankaccounts.BTBankAccountData
import com.zenretix.sdk.lib.BTException
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.transitionseverywhere.Slide
import com.transitionseverywhere.TransitionManager

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.Objects

import org.greenrobot.eventbus.EventBus

class BTPaymentMethodsAccountsActivity : BTBaseActivity() {

    /**
     * Filled from the "bank" extra in onCreate. Its name titles the header, its relinkRequired
     * chooses the add-row label, and its accounts seed the list.
     */
    lateinit var bank: BTBankItem
    var headerView: BTNavigationHeader? = null
    /**
     * Set on every row tap and passed to the next screen as the "bankAccount" extra.
     */
    var selectedBankAccount: BTBankAccountData? = null
    /**
     * Adapter backing list: the bank's accounts in order, then one placeholder entry that is
     * always last. Rows are told apart only by comparing display_name with addPaymentMethodLabel.
     */
    var bankAccounts = ArrayList<BTBankAccountData>()
    private val bankAccountsDisposable = CompositeDisposable()
    /**
     * Marker text for the placeholder row. Any real account whose display_name equals it would
     * also be drawn and routed as the add row.
     */
    var addPaymentMethodLabel = ""
    private var parentView: BTConstraintLayout? = null
    private var accountsRecyclerView: RecyclerView? = null
    /**
     * A data object used as the list's add/relink entry, not a view.
     */
    private var addPaymentMethodButton: BTBankAccountData? = null
    private var bankAccountsAdapter: BankAccountsAdapter? = null
    /**
     * Adapter position chosen for deletion. It stays -1 until a delete is confirmed, then the
     * animator callback and the failure reinsertion both read it.
     */
    private var currentDeletePosition: Int? = -1
    /**
     * Armed after a delete is confirmed. The next finished item animation clears it and starts the
     * removal, so only one removal runs per confirmation.
     */
    private var deleteItem: Boolean? = false
    /**
     * Kept so onDestroy can tell whether the shared companion handler still belongs to this
     * instance.
     */
    private var ownHandler: Handler? = null

    /**
     * Edit mode: rows show delete icons instead of arrows or "verify", and taps on regular
     * accounts do nothing.
     */
    var isEdit: Boolean? = false

    /**
     * Builds a vertical divider from a drawable resource. The !! throws NullPointerException if
     * the drawable cannot be loaded.
     */
    private fun getDivider(): DividerItemDecoration {
        val divider = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        divider.setDrawable(
            Objects.requireNonNull(ContextCompat.getDrawable(this, R.drawable.default_recycler_view_divider)!!)
        )
        return divider
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        setContentView(R.layout.bt_account_payment_methods_accounts_activity)

        // Hard cast. A missing extra or one of another type throws here before any view is set up.
        bank = intent.getSerializableExtra("bank") as BTBankItem

        headerView = findViewById(R.id.headerView)

        headerView!!.titleTextView!!.text = bank.name
        headerView!!.leftImageButton!!.setOnClickListener { finish() }

        BTUtils.setStatusBarTheme(this, true)

        parentView = findViewById(R.id.rootLayout)
        accountsRecyclerView = findViewById(R.id.accountsRecyclerView)

        // Picked once here. onBindViewHolder rebuilds the same text from the same condition for
        // the add row.
        addPaymentMethodLabel = if (bank.relinkRequired) {
            getString(R.string.relink_payment_method_label)
        } else {
            getString(R.string.add_update_payment_method_label)
        }
        addPaymentMethodButton = BTBankAccountData()
        addPaymentMethodButton!!.display_name = addPaymentMethodLabel
        // Accounts go first and the placeholder is appended last. For example, with 2 accounts
        // they sit at positions 0 and 1 and the add row at 2.
        bankAccounts.addAll(bank.accounts)
        bankAccounts.add(addPaymentMethodButton!!)

        accountsRecyclerView!!.apply {
            setHasFixedSize(true)
            val linearLayoutManager = LinearLayoutManager(this@BTPaymentMethodsAccountsActivity, RecyclerView.VERTICAL, false)
            layoutManager = linearLayoutManager
            addItemDecoration(getDivider())

            bankAccountsAdapter = BankAccountsAdapter()
            // Ids come from getItemId, which returns the position. An id therefore follows a slot,
            // not a particular account.
            bankAccountsAdapter!!.setHasStableIds(true)
            accountsRecyclerView!!.adapter = bankAccountsAdapter
            // Removal is deferred until the change animation started by notifyItemChanged in the
            // confirm dialog finishes. Any animation finishing after deleteItem is armed will
            // trigger it.
            itemAnimator = object : DefaultItemAnimator() {
                override fun onAnimationFinished(viewHolder: RecyclerView.ViewHolder) {
                    if (deleteItem!!) {
                        deleteItem = false
                        bankAccountsAdapter!!.removeBankAccount(bankAccounts[currentDeletePosition!!], currentDeletePosition)
                    }
                }
            }
        }

        // Toggles edit mode and its button text. notifyDataSetChanged then rebinds every row so
        // each one swaps between the delete icon and its arrow or "verify" state.
        headerView!!.rightTextButton!!.setOnClickListener {
            if (isEdit!!) {
                isEdit = false
                headerView!!.rightTextButton!!.text = "Edit"
            } else {
                isEdit = true
                headerView!!.rightTextButton!!.text = "Done"
            }
            bankAccountsAdapter!!.notifyDataSetChanged()
        }

        // Resets edit mode and hides the Edit button when the list holds only the add row.
        setEditButton()
        setHandler()
    }

    /**
     * A message with what 0 closes the screen. Other values are consumed and ignored. The handler
     * is built without an explicit Looper, so it uses the calling thread's looper, which here is
     * the main thread.
     */
    private fun setHandler() {
        ownHandler = Handler(Handler.Callback { message ->
            if (message.what == 0) {
                finish()
            }
            true
        })
        handler = ownHandler
    }

    companion object {
        /**
         * Shared across instances; the most recently created activity overwrites it. It is null
         * once that activity is destroyed.
         */
        var handler: Handler? = null
    }

    /**
     * The back key closes the screen directly instead of using the default back handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Disposing cancels a pending unlink so its callbacks cannot touch destroyed views. The
     * handler is cleared only when still ours, because a newer instance may have replaced it.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposeCompositeObserver(bankAccountsDisposable)
        if (handler === ownHandler) {
            handler = null
        }
        ownHandler = null
    }

    /**
     * Tracks the screen view on every resume, including returns from the screens opened from this
     * list.
     */
    override fun onResume() {
        super.onResume()
        BTAppGlobals.getInstance()?.trackEvent(
            BTEventCategory.Account_Payment.name,
            BTEventType.Screen_Account_Payment_Methods_Displayed.name
        )
    }

    inner class BankAccountsAdapter :
        RecyclerView.Adapter<BTPaymentMethodsAccountsViewHolder>() {
        /**
         * Every row uses the same layout, and onBindViewHolder switches it between the account
         * look and the add look by toggling visibility.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BTPaymentMethodsAccountsViewHolder {
            val v = LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.bt_account_payment_methods_accounts_activity_list_item,
                    parent,
                    false)
            return BTPaymentMethodsAccountsViewHolder(v)
        }

        override fun onBindViewHolder(holder: BTPaymentMethodsAccountsViewHolder, position: Int) {
            // Uses the holder's current adapterPosition rather than the position argument.
            val bankData = bankAccounts[holder.adapterPosition]
            holder.addTextView.text =
                    if (bank.relinkRequired) {
                        getString(R.string.relink_payment_method_label)
                    } else {
                        getString(R.string.add_update_payment_method_label)
                    }
            // Add row: hides the account details and shows the add icon and label.
            if (bankData.display_name == addPaymentMethodLabel) {
                holder.apply {
                    bankDetailsView.visibility = View.GONE
                    addBankAccountView.visibility = View.VISIBLE
                    bankNameTextView.visibility = View.GONE
                    verifyTextView.visibility = View.GONE
                    arrowImageView.visibility = View.GONE
                    addImageView.visibility = View.VISIBLE
                    addTextView.visibility = View.VISIBLE
                    bankNameTextView.text = ""
                    verifyTextView.text = ""
                    leftImageView.setImageResource(R.drawable.icon_bank)
                }
            } else {
                holder.bankDetailsView.visibility = View.VISIBLE
                holder.addBankAccountView.visibility = View.GONE
                holder.bankNameTextView.visibility = View.VISIBLE
                holder.addImageView.visibility = View.GONE
                holder.addTextView.visibility = View.GONE
                // An empty assetBase64 shows the default bank icon. Otherwise the string is
                // decoded to bytes and loaded as a bitmap with that icon as placeholder;
                // Base64.decode throws IllegalArgumentException on malformed input.
                if (bankData.assetBase64.isEmpty()) {
                    Glide.with(this@BTPaymentMethodsAccountsActivity).load(R.drawable.icon_bank)
                        .into(holder.leftImageView)
                } else {
                    val options = RequestOptions()
                        .placeholder(R.drawable.icon_bank)
                    Glide.with(this@BTPaymentMethodsAccountsActivity)
                        .asBitmap()
                        .load(Base64.decode(bankData.assetBase64, Base64.DEFAULT))
                        .apply(options)
                        .into(holder.leftImageView)
                }
                holder.bankNameTextView.text = bankData.display_name
                // An account needing relink shows a warning icon with its tint removed (0 clears
                // the filter). Other accounts get a gray forward arrow.
                if (bankData.relinkRequired) {
                    holder.arrowImageView.setImageResource(R.drawable.ic_plaid_warning)
                    holder.arrowImageView.setColorFilter(0)
                } else {
                    holder.arrowImageView.setImageResource(R.drawable.icon_forward_dark_gray)
                    holder.arrowImageView.setColorFilter(
                        BTColor.grayMediumColor()
                    )
                }
                // Edit mode takes priority over verification state. INVISIBLE keeps the hidden
                // view's space so text stays aligned, while GONE frees it.
                if (isEdit!!) {
                    TransitionManager.beginDelayedTransition(holder.bankDetailsView as ViewGroup)
                    holder.verifyTextView.visibility = View.GONE
                    holder.arrowImageView.visibility = View.GONE
                    holder.verifyTextView.text = ""
                    holder.deleteImageView.visibility = View.VISIBLE
                } else if (bankData.isPendingDepositVerification() || bankData.needsBillingInformation()) {
                    TransitionManager.beginDelayedTransition(holder.bankDetailsView as ViewGroup)
                    holder.verifyTextView.visibility = View.VISIBLE
                    holder.arrowImageView.visibility = View.INVISIBLE
                    holder.verifyTextView.text = getString(R.string.verify)
                    holder.deleteImageView.visibility = View.GONE
                } else {
                    TransitionManager.beginDelayedTransition(holder.bankDetailsView as ViewGroup)
                    holder.verifyTextView.visibility = View.INVISIBLE
                    holder.arrowImageView.visibility = View.VISIBLE
                    holder.verifyTextView.text = ""
                    holder.deleteImageView.visibility = View.GONE
                }
            }

            // Listeners are reattached on every bind and read adapterPosition at click time, so
            // they act on the row's current slot.
            holder.deleteImageView.setOnClickListener {
                confirmRemovePaymentMethod(
                    holder.adapterPosition
                )
            }
            // The add row opens the add/relink screen with the id of bankAccounts[0], the first
            // row in the list, then closes this screen. Account rows open the matching screen.
            holder.itemView.setOnClickListener {
                selectedBankAccount = bankAccounts[holder.adapterPosition]
                var intent: Intent? = null

                if (selectedBankAccount!!.display_name == addPaymentMethodLabel) {
                    if (bank.relinkRequired) {
                        intent = Intent(this@BTPaymentMethodsAccountsActivity, BTAddPaymentMethodActivity::class.java)
                        intent.putExtra("relink", true)
                        intent.putExtra("bankId", bankAccounts[0].id)
                        startActivity(intent)
                        finish()
                    } else {
                        intent = Intent(this@BTPaymentMethodsAccountsActivity, BTAddPaymentMethodActivity::class.java)
                        intent.putExtra("addUpdate", true)
                        intent.putExtra("bankId", bankAccounts[0].id)
                        startActivity(intent)
                        finish()
                    }
                } else {
                    // Pending deposit verification is checked before missing billing information.
                    // Both checks come before the isEdit test, so those rows still open their
                    // screens in edit mode and only regular accounts are blocked.
                    if (selectedBankAccount!!.isPendingDepositVerification()) {
                        intent = Intent(this@BTPaymentMethodsAccountsActivity, BTVerifyDepositsActivity::class.java)
                        val b = Bundle()
                        b.putSerializable("bankAccount", selectedBankAccount)
                        intent.putExtras(b)
                        startActivity(intent)
                        overridePendingTransition(R.anim.slide_up, R.anim.hold)
                    } else if (selectedBankAccount!!.needsBillingInformation()) {
                        intent = Intent(this@BTPaymentMethodsAccountsActivity, BTEditBillingAddressActivity::class.java)
                        val b = Bundle()
                        b.putSerializable("bankAccount", selectedBankAccount)
                        intent.putExtras(b)
                        startActivity(intent)
                        overridePendingTransition(R.anim.slide_up, R.anim.hold)
                    } else if (!this@BTPaymentMethodsAccountsActivity.isEdit!!) {
                        intent = Intent(this@BTPaymentMethodsAccountsActivity, BTViewPaymentMethod::class.java)
                        val b = Bundle()
                        b.putSerializable("bankAccount", selectedBankAccount)
                        intent.putExtras(b)
                        startActivity(intent)
                    }
                }
            }
        }

        override fun getItemCount(): Int {
            return bankAccounts.size
        }

        /**
         * Position-based stable ids, as set in onCreate.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Starts the unlink request at once, then posts the list edit to run after the current
         * animator callback. For example, [A, B, add] with B removed leaves size 2, and the Edit
         * button stays visible; removing A as well leaves size 1, and the button is hidden.
         */
        internal fun removeBankAccount(bankAccount: BTBankAccountData, position: Int?) {
            unlinkPaymentMethod(bankAccount)
            accountsRecyclerView!!.post(Runnable {
                bankAccounts.remove(bankAccount)
                this@BankAccountsAdapter.notifyDataSetChanged()
                this@BankAccountsAdapter.notifyItemRemoved(position!!)
                this@BankAccountsAdapter.notifyItemRangeChanged(position, bankAccounts.size - position)
                TransitionManager.beginDelayedTransition(headerView as ViewGroup, Slide(Gravity.END))
                headerView!!.rightTextButton!!.visibility = if (bankAccounts.size > 1) View.VISIBLE else View.INVISIBLE
            })
        }
    }

    /**
     * Deletion is not offered when the user has an active perks account and the SDK reports
     * exactly one shared bank account. Instead the user is offered a support email.
     */
    fun confirmRemovePaymentMethod(position: Int) {
        if (btUser.hasPerksAccount && btUser.perksAccount!!.isActive && ZenretixSDK.getInstance().sharedBankAccounts.size == 1) {
                val message: String = getString(R.string.cancel_perks_account_confirmation)
                val positive: String = getString(R.string.contact_support)
                val negative: String = getString(R.string.cancel)
                BTAlert.showAlertOkCancel(this, message, "", positive, negative, object : BTAlert.AlertOkCancelCallback {
                    override fun onOkButtonClick(dialog: MaterialDialog) {
                        dialog.dismiss()
                        // The prefilled email text gets the user's formatted phone number and
                        // email address appended.
                        val emailBody: String = getString(R.string.cancel_perks_account_email_body) + "\n\nPhone number: " + btUser.primaryPhoneNumberFormatted + "\nEmail: " + btUser.primaryEmailAddress;
                        val emailIntent = Intent(Intent.ACTION_SENDTO)
                        emailIntent.setData(Uri.parse("mailto:"))
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(getString(R.string.support_email)))
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.cancel_perks_account_email_subject))
                        emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody)

                        // If no app can handle the mailto intent, nothing is sent and the dialog
                        // just closes.
                        if (emailIntent.resolveActivity(packageManager) != null) {
                            startActivity(emailIntent)
                        }
                    }

                    override fun onCancelButtonClick(dialog: MaterialDialog) {
                        dialog.dismiss()
                    }
                })
            } else {
                val message = getString(R.string.remove_payment_method)
                val positive = getString(R.string.delete)
                val negative = getString(R.string.cancel)
                BTAlert.showAlertOkCancel(
                        this, message, "", positive, negative, object : BTAlert.AlertOkCancelCallback {
                        override fun onOkButtonClick(dialog: MaterialDialog) {
                                dialog.dismiss()
                                // Records the slot and requests a change animation on that row.
                                // The flag is set in the same call, before the animation can
                                // finish on a later frame, so the animator callback finds it
                                // armed.
                                currentDeletePosition = position
                                bankAccountsAdapter!!.notifyItemChanged(currentDeletePosition!!)
                                deleteItem = true
                            }

                        override fun onCancelButtonClick(dialog: MaterialDialog) {
                                dialog.dismiss()
                            }
                    }
                    )
            }
    }

    /**
     * Shows the activity indicator and runs the unlink on the io scheduler, delivering the result
     * on the main thread. The subscription joins bankAccountsDisposable so onDestroy can cancel
     * it.
     */
    private fun unlinkPaymentMethod(bankAccount: BTBankAccountData) {
        showActivityIndicator(false, true)
        bankAccountsDisposable.add(
            BTBankAccount()
                .unlinkBankAccount(this, btUser.id, bankAccount.id, btUser.authToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : DisposableSingleObserver<BTBankAccountData>() {
                    // On success, hides the indicator, logs the deletion, posts user and
                    // payment-method refresh events plus a wallet-card refresh, and closes the
                    // screen.
                    override fun onSuccess(bankAccountData: BTBankAccountData) {
                        hideActivityIndicator()
                        BTAppGlobals.getInstance()?.trackEvent(
                            BTEventCategory.Account_Payment.name,
                            "Account_Payment_Deleted"
                        )
                        EventBus.getDefault().post(BTMainEvent(BTEventAction.MAIN_REFRESH_USER))
                        EventBus.getDefault()
                            .post(BTPaymentMethodEvent(BTEventAction.PAYMENT_METHOD_REFRESH))
                        refreshWalletCardsEventPost(false)
                        finish()
                    }

                    override fun onError(e: Throwable) {
                        hideActivityIndicator()
                        // BTException messages are shown as they are; any other error gets a fixed
                        // support message.
                        val errorMessage: String =
                            if (e is BTException) {
                                e.localizedMessage
                            } else {
                                "We're having trouble processing your request. Please contact support@app-support.example if you continue to have this issue."
                            }
                        this@BTPaymentMethodsAccountsActivity.setFailedState(errorMessage)
                        // Puts the account back in the list, after the pending row removal has run.
                        accountsRecyclerView!!.post {
                            // The contains check stops a second copy from being added. The index
                            // is clamped to the current list so the add row stays last. For
                            // example, if B was removed from [A, B, add], the list is now size 2,
                            // so 1 is clamped to the range 0..1 and B goes back to position 1.
                            if (!bankAccounts.contains(bankAccount)) {
                                bankAccounts.add(currentDeletePosition!!.coerceIn(0, bankAccounts.size - 1), bankAccount)
                                bankAccountsAdapter!!.notifyDataSetChanged()
                                headerView!!.rightTextButton!!.visibility = View.VISIBLE
                            }
                        }
                    }
                })
        )
    }

    /**
     * Hides the Edit button when the list holds only the add row.
     */
    private fun setEditButton() {
        isEdit = false
        if (bankAccounts.size > 1) {
            headerView!!.rightTextButton!!.visibility = View.VISIBLE
            headerView!!.rightTextButton!!.text = "Edit"
        } else {
            headerView!!.rightTextButton!!.visibility = View.INVISIBLE
        }
    }
}
