/*
 * Shows one linked bank account received through the intent extra "bankAccount" and lets the user
 * relink or remove it. onCreate fills the views from that account and wires the buttons. Deleting
 * first checks whether an active perks account relies on this being the only shared bank account,
 * and if so offers a support email instead. Otherwise removePaymentMethod unlinks the account,
 * posts refresh events and closes the screen. The static handler lets other code close this screen
 * by sending a message whose what is 0.
 */
package com.zenretix.zenretix.main.userprofile.paymentmethods

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.net.Uri
import android.util.Base64
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.afollestad.materialdialogs.MaterialDialog
import com.zenretix.zenretix.BTAppGlobals
import com.zenretix.zenretix.BTBaseActivity
import com.zenretix.zenretix.R
import com.zenretix.zenretix.btcomponents.BTButton
import com.zenretix.zenretix.btcomponents.BTNavigationHeader
import com.zenretix.zenretix.events.BTEventAction
import com.zenretix.zenretix.events.BTMainEvent
import com.zenretix.zenretix.events.BTPaymentMethodEvent
import com.zenretix.zenretix.lib.BTAlert
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.zenretix.lib.eventtracker.BTEventCategory
import com.zenretix.sdk.ZenretixSDK
import com.zenretix.sdk.api.bankaccounts.BTBankAccount
import com.zenretix.sdk.api.bankaccounts.BTBankAccountData
import com.zenretix.sdk.api.users.BTPerksAccount
import com.zenretix.sdk.lib.BTException
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import io.reactivex.rxjava3.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

class BTViewPaymentMethod : BTBaseActivity() {
	/**
	 * Set once in onCreate and read by every later click and callback, so it is non-null once
	 * onCreate has run.
	 */
	private var bankAccount: BTBankAccountData? = null
	/**
	 * Kept so onDestroy can dispose the unlink request if the screen closes before the result
	 * arrives.
	 */
	private var deletePaymentMethodDisposable: Disposable? = null
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
		setContentView(R.layout.bt_account_view_payment_method_activity)
		// The caller must put a BTBankAccountData under "bankAccount", because this non-nullable
		// cast throws if the extra is absent or has another type.
		bankAccount = intent.getSerializableExtra("bankAccount") as BTBankAccountData
		val navigationHeader: BTNavigationHeader = findViewById<BTNavigationHeader>(R.id.headerView)
		val leftButton: ImageView = navigationHeader.leftImageButton!!
		leftButton.setOnClickListener(View.OnClickListener { finish() })
		BTUtils.setStatusBarTheme(this as AppCompatActivity, true)
		val bankImageView: ImageView = findViewById<ImageView>(R.id.bankImageView)
		val bankTextView1: TextView = findViewById<TextView>(R.id.bankTextView1)
		val bankTextView2: TextView = findViewById<TextView>(R.id.bankTextView2)
		val billingAddressTextView1: TextView = findViewById<TextView>(R.id.billingAddressTextView1)
		val billingAddressTextView2: TextView = findViewById<TextView>(R.id.billingAddressTextView2)
		val billingAddressTitleTextView: TextView? = findViewById<TextView>(R.id.billingAddressTitleTextView)
		// An empty assetBase64 means there is no logo. Otherwise the string is decoded to bytes
		// and loaded as a bitmap, with the generic bank icon as placeholder.
		if (bankAccount!!.assetBase64.isEmpty()) {
			Glide.with(this).load(R.drawable.icon_bank).into(bankImageView)
		} else {
			val options: RequestOptions = RequestOptions().placeholder(R.drawable.icon_bank)
			Glide.with(this)
				.asBitmap()
				.load(Base64.decode(bankAccount!!.assetBase64, Base64.DEFAULT))
				.apply(options)
				.into(bankImageView)
		}
		bankTextView1.setText(bankAccount!!.bank_display_name)
		bankTextView2.setText(bankAccount!!.display_name)
		billingAddressTextView1.setText(bankAccount!!.billingAddress.addressLine1)
		billingAddressTextView2.setText(bankAccount!!.billingAddress.postalCode)
		// INVISIBLE rather than GONE keeps the line's space, so the layout does not shift when the
		// account number is empty.
		bankTextView2.setVisibility(if (bankAccount!!.account_number.isEmpty()) View.INVISIBLE else View.VISIBLE)
		// The billing title is hidden only when both the address line and the postal code are
		// empty. Either one alone keeps it visible.
		if (billingAddressTextView1.getText().toString().isEmpty() && billingAddressTextView2.getText()
				.toString()
				.isEmpty()
		) {
			billingAddressTitleTextView!!.visibility = View.INVISIBLE
		}
		val relinkButton: BTButton = findViewById<BTButton>(R.id.relinkButton)
		// GONE means the button takes no space unless the account needs relinking.
		relinkButton.visibility = if (bankAccount!!.relinkRequired) View.VISIBLE else View.GONE
		relinkButton.setOnClickEventListener(object : BTButton.OnClickEventListener {
			override fun onClick(v: View) {
				// The add-payment-method screen is opened in relink mode with this account's id,
				// and this screen finishes so it is not left behind it.
				val intent: Intent = Intent(this@BTViewPaymentMethod, BTAddPaymentMethodActivity::class.java)
				intent.putExtra("relink", true)
				intent.putExtra("bankId", bankAccount!!.id)
				startActivity(intent)
				finish()
			}
		})
		val deleteButton: BTButton = findViewById<BTButton>(R.id.deleteButton)
		deleteButton.setOnClickEventListener(object : BTButton.OnClickEventListener {
			override fun onClick(v: View) {
				// The support path needs an active perks account and exactly one shared bank
				// account in the SDK. With two shared accounts, for example, the normal delete
				// confirmation shows instead.
				if (btUser.hasPerksAccount) {
					val perksAccount: BTPerksAccount = btUser.perksAccount!!
					// Removing the last shared bank account of an active perks account goes through support
					if (perksAccount.isActive && ZenretixSDK.getInstance()
							.sharedBankAccounts.size == 1
					) {
						BTAlert.showAlertOkCancel(
							this@BTViewPaymentMethod,
							getString(R.string.cancel_perks_account_confirmation),
							"",
							getString(R.string.contact_support),
							getString(R.string.cancel),
							object : BTAlert.AlertOkCancelCallback {
								override fun onOkButtonClick(dialog: MaterialDialog) {
									dialog.dismiss()
									var contactString: String = getString(R.string.cancel_perks_account_email_body)
									// The user's formatted phone number and email are appended to
									// the body, so support can identify the account.
									contactString += ("\n\nPhone number: "
											+ btUser.primaryPhoneNumberFormatted.toString() + "\nEmail: "
											+ btUser.primaryEmailAddress.toString())
									val intent: Intent = Intent(Intent.ACTION_SENDTO)
									intent.setData(Uri.parse("mailto:")) // only email apps should handle this
									intent.putExtra(
										Intent.EXTRA_EMAIL,
										arrayOf(getString(R.string.support_email))
									)
									intent.putExtra(
										Intent.EXTRA_SUBJECT,
										getString(R.string.cancel_perks_account_email_subject)
									)
									intent.putExtra(Intent.EXTRA_TEXT, contactString)
									// The email intent starts only if some app can handle mailto.
									// Otherwise nothing happens after the dialog closes.
									if (intent.resolveActivity(getPackageManager()) != null) {
										startActivity(intent)
									}
								}

								override fun onCancelButtonClick(dialog: MaterialDialog) {
									dialog.dismiss()
								}
							})
						// Returning keeps the ordinary delete dialog from also appearing.
						return
					}
				}
				BTAlert.showAlertOkCancel(
					this@BTViewPaymentMethod,
					getString(R.string.remove_payment_method),
					"",
					getString(R.string.delete),
					getString(R.string.cancel),
					object : BTAlert.AlertOkCancelCallback {
						override fun onOkButtonClick(dialog: MaterialDialog) {
							dialog.dismiss()
							removePaymentMethod()
						}

						override fun onCancelButtonClick(dialog: MaterialDialog) {
							dialog.dismiss()
						}
					})
			}
		})
		setHandler()
	}

	private fun setHandler() {
		// A message whose what is 0 closes the screen. Every message is reported as handled,
		// whatever its what.
		handler = Handler(object : Handler.Callback {
			override fun handleMessage(msg: Message): Boolean {
				if (msg.what == 0) {
					finish()
				}
				return true
			}
		})
	}

	override fun onDestroy() {
		super.onDestroy()
		disposeObserver(deletePaymentMethodDisposable)
		// Clearing the static handler keeps later messages from reaching a destroyed activity.
		handler = null
	}

	override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish()
			return true
		}
		return super.onKeyDown(keyCode, event)
	}

	/**
	 * The activity indicator stays up until the unlink call succeeds or fails; both callbacks hide
	 * it.
	 */
	fun removePaymentMethod() {
		showActivityIndicator(false, true)
		val account: BTBankAccount = BTBankAccount()
		deletePaymentMethodDisposable = account.unlinkBankAccount(
			this,
			btUser.id,
			bankAccount!!.id,
			btUser.authToken
		)
			.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
			.subscribeWith(object : DisposableSingleObserver<BTBankAccountData>() {
				override fun onSuccess(bankAccountData: BTBankAccountData) {
					hideActivityIndicator()
					BTAppGlobals.getInstance().trackEvent(
						BTEventCategory.Account_Payment.name,
						"Account_Payment_Deleted"
					)
					// Success posts a user refresh, a payment-method refresh and a wallet-cards
					// refresh before finishing, so listeners update after the removal.
					EventBus.getDefault().post(BTMainEvent(BTEventAction.MAIN_REFRESH_USER))
					EventBus.getDefault().post(BTPaymentMethodEvent(BTEventAction.PAYMENT_METHOD_REFRESH))
					refreshWalletCardsEventPost(false)
					finish()
				}

				override fun onError(e: Throwable) {
					var errorMessage: String = "We're having trouble processing your request. Please contact support@company.example if you continue to have this issue."
					// An SDK BTException shows its own message. Any other error shows the fixed
					// fallback text in the failed state.
					if (e is BTException) {
						errorMessage = e.localizedMessage
					}
					hideActivityIndicator()
					setFailedState(errorMessage)
				}
			})
	}

	companion object {
		/**
		 * Shared by all instances: each onCreate overwrites it, and any instance's onDestroy sets
		 * it back to null.
		 */
		var handler: Handler? = null
	}
}
