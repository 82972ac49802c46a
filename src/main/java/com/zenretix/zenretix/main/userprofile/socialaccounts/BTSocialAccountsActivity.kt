/*
 * Shows whether the signed-in user has Facebook and Google single sign-on accounts linked, and
 * lets them link or unlink each one. refreshView reads the SDK's account list, redraws both rows
 * and keeps the account ids that unlinking needs. Linking starts a provider login. Facebook
 * success arrives as an event bus message, while Google's result returns through onActivityResult
 * with request code 1. Both paths end in link(), which sends the profile data to the server.
 * Unlinking asks for confirmation and then deletes the account by id. After a successful link or
 * unlink, the user is reloaded and the rows are redrawn.
 */
package com.zenretix.zenretix.main.userprofile.socialaccounts

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import com.afollestad.materialdialogs.MaterialDialog
import com.zenretix.zenretix.BTAppGlobals
import com.zenretix.zenretix.BTBaseActivity
import com.zenretix.zenretix.R
import com.zenretix.zenretix.btcomponents.BTNavigationHeader
import com.zenretix.zenretix.events.BTEventAction
import com.zenretix.zenretix.events.BTSocialAccountAuthenticationEvent
import com.zenretix.zenretix.lib.BTActivityIndicator
import com.zenretix.zenretix.lib.BTAlert
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.zenretix.lib.singlesignon.BTFacebookSingleSignOn
import com.zenretix.zenretix.lib.singlesignon.BTGoogleSingleSignOn
import com.zenretix.zenretix.lib.singlesignon.BTSingleSignOnRequest
import com.zenretix.sdk.ZenretixSDK
import com.zenretix.sdk.api.users.BTUser
import com.zenretix.sdk.api.users.BTUserData
import com.zenretix.sdk.lib.BTException
import com.google.android.gms.auth.api.signin.GoogleSignIn
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.observers.DisposableCompletableObserver
import io.reactivex.rxjava3.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

class BTSocialAccountsActivity: BTBaseActivity() {

	// UI Views
	private var facebookView: ConstraintLayout? = null
	private var googleView: ConstraintLayout? = null

	// SSO integration
	private val facebookSingleSignOn = BTFacebookSingleSignOn()
	private val googleSingleSignOn = BTGoogleSingleSignOn()
	/**
	 * Set by refreshView from the entry whose service_type is "facebook" and passed to
	 * deleteSingleSignOnAccount on unlink. It stays null if no such entry was ever seen, and it is
	 * only overwritten, never cleared.
	 */
	private var facebookSSOAccountId: String? = null
	private var googleSSOAccountId: String? = null
	/**
	 * Performs the link call; its own disposable is disposed in onDestroy.
	 */
	private val singleSignOnRequest = BTSingleSignOnRequest()
	/**
	 * Collects the delete subscriptions so onDestroy can dispose any that are still running.
	 */
	private val socialAccountsDisposable = CompositeDisposable()

	/**
	 * Selects which analytics event and stored account id are used; its name also appears in the
	 * unlink prompt, for example "Would you like to unlink your Google account?".
	 */
	enum class SocialAccountsType {
        Facebook,
		Google
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// Register to event bus if needed
		if (!EventBus.getDefault().hasSubscriberForEvent(BTSocialAccountAuthenticationEvent::class.java)) {
			EventBus.getDefault().register(this)
		}

        setContentView(R.layout.bt_account_social_accounts_activity)

        // Initialize header view
        val headerView: BTNavigationHeader = this.findViewById(R.id.headerView)
        headerView.titleTextView!!.text = getString(R.string.title_social_accounts)
        headerView.leftImageButton!!.setOnClickListener { finish() }

        // Set status bar theme
        BTUtils.setStatusBarTheme(this, true)

		// Must run after setContentView, because initView looks up the row views in that layout.
		initView()
	}

	private fun initView() {
		facebookView = this.findViewById(R.id.facebookViewItem)
		googleView = this.findViewById(R.id.googleViewItem)
		
		// The provider options are set up before refreshView installs the click listeners that
		// call login.
		initSingleSignOnOptions()
		refreshView()
	}

	/**
	 * Runs from initView, onResume and after each successful link or unlink. An entry missing
	 * service_type or id throws JSONException, which is printed, and only that entry is skipped. A
	 * later entry of the same type replaces the id taken from an earlier one.
	 */
	private fun refreshView() {
		var isFacebookLinked = false
		var isGoogleLinked = false

		val accounts = ZenretixSDK.getInstance().singleSignOnAccounts
		for (i in 0 until accounts.length()) {
			try {
				val account = accounts[i] as JSONObject
				if (account.getString("service_type") == "google") {
					isGoogleLinked = true
					googleSSOAccountId = account.getString("id")
				}
				if (account.getString("service_type") == "facebook") {
					isFacebookLinked = true
					facebookSSOAccountId = account.getString("id")
				}
			} catch (e: JSONException) { e.printStackTrace() }
		}

		// Each flag chooses the row's action, so an unlinked provider shows Link and a linked one
		// shows Unlink.
		initViewItem(facebookView!!, R.drawable.icon_facebook_blue, "Facebook", isFacebookLinked)
		initViewItem(googleView!!, R.drawable.icon_google, "Google", isGoogleLinked)
	}
	
	private fun initSingleSignOnOptions() {
		facebookSingleSignOn.setCallbackManager()
		googleSingleSignOn.setGoogleSignInOptions(this)
	}

	/**
	 * Delivered on the main thread, so the spinner and failed-state UI can be touched directly.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public fun onSocialAccountAuthenticationEvent(event: BTSocialAccountAuthenticationEvent) {
		val eventType = event.eventAction
		when (eventType) {
			BTEventAction.LINK_FACEBOOK_SUCCESS -> {
				// Get retrieved profile data from Facebook and link
				val profileData = facebookSingleSignOn.getSingleSingOnRequestData()
				link(profileData, SocialAccountsType.Facebook)
			}
			// Shows a fixed help message in the failed state; every other event action is ignored.
			BTEventAction.LINK_FACEBOOK_EXCEPTION -> setFailedState("We're having trouble processing your request. Please contact support@company.example if you continue to have this issue.")
			else -> {}
		}
	}

	/**
	 * Configures one row. rightTextInverted true means linked and shows "Unlink" in red; false
	 * shows "Link" in gray. The !! on it throws if null, but both callers pass a non-null value.
	 */
	private fun initViewItem(view: ConstraintLayout, leftImageResource: Int?, centerText: String, rightTextInverted: Boolean?) {
		val leftImageView: ImageView = view.findViewById(R.id.leftImageView)
		val leftTextView: TextView = view.findViewById(R.id.leftTextView)
		val centerTextView: TextView = view.findViewById(R.id.centerTextView)
		val rightTextView: TextView = view.findViewById(R.id.rightTextView)

		// Show icon in left image view
		leftImageResource?.let {
			leftTextView.visibility = View.GONE
			leftImageView.visibility = View.VISIBLE
			leftImageView.setImageResource(leftImageResource)

			// With an icon shown, the center text's start is reattached to the icon's end with a
			// margin of 32.
			val set = ConstraintSet()
			set.clone(view)
			set.connect(R.id.centerTextView, ConstraintSet.START, R.id.leftImageView, ConstraintSet.END, 32)
			set.applyTo(view)
		}

		// Setup View
		leftTextView.text = ""
		centerTextView.text = centerText
		val rightText = if (rightTextInverted!!) "Unlink" else "Link"
		val color = if (rightTextInverted) R.color.red else R.color.grayMedium
		rightTextView.setTextColor(ContextCompat.getColor(this, color))
		rightTextView.text = rightText

		// refreshView calls this on every redraw, which replaces the listener, so the click always
		// sees the current linked flag. The row is identified by comparing it with the stored
		// views.
		view.setOnClickListener {
			if (view == facebookView) {
				// Analytics: Account_Social_Link_Facebook_Tapped
				BTAppGlobals.getInstance().trackEvent("Account_Social", "Account_Social_Link_Facebook_Tapped")

				if (!rightTextInverted) {
					// Track this action coming from social accounts
					BTAppGlobals.getInstance().setSingleSignOnFrom(BTEventAction.SSO_FROM_SOCIAL_ACCOUNTS)
					removeFailedState()
					// The login callback only hides this spinner; the actual link is triggered
					// later by the event bus.
					showActivityIndicator(false, true)
					facebookSingleSignOn.login(this@BTSocialAccountsActivity, object : BTFacebookSingleSignOn.FacebookLoginCallBack {
						override fun onSuccess() {
							hideActivityIndicator()
						}
					})

				} else { confirmUnlinkSSO(SocialAccountsType.Facebook) }

			} else if (view == googleView) {
				// Analytics: Account_Social_Link_Google_Tapped
				BTAppGlobals.getInstance().trackEvent("Account_Social", "Account_Social_Link_Google_Tapped")

				if (!rightTextInverted) {
					// Track this action coming from social accounts
					BTAppGlobals.getInstance().setSingleSignOnFrom(BTEventAction.SSO_FROM_SOCIAL_ACCOUNTS)
					removeFailedState()
					showActivityIndicator(false, true)
					// Request code 1 must match the check in onActivityResult, or the Google
					// result is never handled.
					googleSingleSignOn.login(this@BTSocialAccountsActivity, 1, object : BTGoogleSingleSignOn.GoogleLoginCallBack {
						override fun onSuccess() {
							hideActivityIndicator()
						}
					})

				} else { confirmUnlinkSSO(SocialAccountsType.Google) }
			}
		}
	}

	/**
	 * OK dismisses the dialog and deletes the account using the stored id for that type; cancel
	 * only dismisses.
	 */
	private fun confirmUnlinkSSO(type: SocialAccountsType){
		val message = "Would you like to unlink your ${type.name} account?"
		val okText = getString(R.string.ok)
		val cancelText = getString(R.string.cancel)
		BTAlert.showAlertOkCancel(this, message, "", okText, cancelText, object : BTAlert.AlertOkCancelCallback {
			override fun onOkButtonClick(alertDialog: MaterialDialog) {
				alertDialog.dismiss()

				if (type === SocialAccountsType.Facebook) deleteSingleSignOnAccount(facebookSSOAccountId, SocialAccountsType.Facebook)
				else if (type === SocialAccountsType.Google) deleteSingleSignOnAccount(googleSSOAccountId, SocialAccountsType.Google)
			}

			override fun onCancelButtonClick(alertDialog: MaterialDialog) { alertDialog.dismiss() }
		})
	}

	/**
	 * Redrawing on each resume picks up account changes made while the screen was hidden, such as
	 * after returning from a provider login.
	 */
	override fun onResume() {
		super.onResume()
		refreshView()

		// Analytics: Screen_Account_Social_Accounts_Displayed
		BTAppGlobals.getInstance().trackEvent("Account_Social", "Screen_Account_Social_Accounts_Displayed")
	}

	override fun onDestroy() {
        super.onDestroy()

		// Unregister event bus if needed
		if (EventBus.getDefault().hasSubscriberForEvent(BTSocialAccountAuthenticationEvent::class.java)) {
			EventBus.getDefault().unregister(this)
		}

		disposeCompositeObserver(socialAccountsDisposable)
		disposeObserver(singleSignOnRequest.getSingleSignOnDisposable())
	}

	/**
	 * Back finishes this screen directly instead of using the default handling.
	 */
	override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
		// Pressed back key
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish()
			return true
		}
		return super.onKeyDown(keyCode, event)
	}

	/**
	 * Every result, including Google's code 1, is also passed to the Facebook callback manager.
	 */
	public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)

		// Request code 1 is used for Google sign in
		if (requestCode == 1) {
			val googleSignInCallBack = object : BTGoogleSingleSignOn.GoogleSignInResultCallback {
				override fun onSuccess() { link(googleSingleSignOn.getSingleSingOnRequestData(), SocialAccountsType.Google) }

				override fun onError(cancelled: Boolean?, errorMessage: String) {
					// A user cancellation is silent, and only real errors show the failed state.
					// The !! throws if cancelled is null.
					if (!cancelled!!) {
						setFailedState(errorMessage)
					}
				}
			}

			// data may be null here; the Google helper turns the intent into a sign-in task.
			val task = GoogleSignIn.getSignedInAccountFromIntent(data)
			googleSingleSignOn.handleGoogleSignInResult(task, googleSignInCallBack)
		}

		// Forward result to Facebook
		facebookSingleSignOn.callbackManager.onActivityResult(requestCode, resultCode, data)
	}

	//
	// Link single sign on account
	//
	private fun link(requestData: JSONObject, accountType: SocialAccountsType) {
        // Clears any earlier error before showing the spinner for the server request.
        removeFailedState()
        showActivityIndicator(false, true)

		val callback = object : BTSingleSignOnRequest.LinkCallback {
			override fun onSuccess(data: BTUserData) {
				when(accountType) {
					SocialAccountsType.Facebook -> {
						// Analytics: Facebook_Linked
						BTAppGlobals.getInstance().trackEvent("Account_Social", "Account_Social_Facebook_Linked")
					}
					SocialAccountsType.Google -> {
						// Analytics: Google_Linked
						BTAppGlobals.getInstance().trackEvent("Account_Social", "Account_Social_Google_Linked")
					}
				}

				// After the spinner's hide animation finishes, the user is reloaded and the rows
				// are redrawn from the new account list. A reload error leaves the screen
				// unchanged.
				hideActivityIndicator(true, object: BTActivityIndicator.SpinnerAnimationCallback {
					override fun onAnimationComplete() {
						refreshUser(object: BTBaseActivity.RefreshUserCallback {
							override fun onError(e: Throwable) {
							}

							override fun onSuccess(data: BTUserData) {
								this@BTSocialAccountsActivity.refreshView()
							}
						})
					}
				})
			}

			override fun onError(errorCode: Int?, errorMessage: String) {
				// The error text is shown only once the hide animation completes.
				hideActivityIndicator(false, object: BTActivityIndicator.SpinnerAnimationCallback {
					override fun onAnimationComplete() { setFailedState(errorMessage) }
				})
			}
		}

		// The link request uses the current user's id and auth token.
		singleSignOnRequest.link(this@BTSocialAccountsActivity, requestData, btUser.id, btUser.authToken, callback)
	}

	//
	// Delete single sign on account
	//
	private fun deleteSingleSignOnAccount(accountId: String?, accountType: SocialAccountsType) {
		showActivityIndicator(false, true)

		// accountId!! throws if refreshView never stored an id for this provider. The delete runs
		// on the io scheduler and its result is delivered on the main thread.
		this@BTSocialAccountsActivity.socialAccountsDisposable.add(BTUser().deleteSingleSignOnAccount(this, accountId!!, btUser.id, btUser.authToken)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeOn(Schedulers.io())
				.subscribeWith(object: DisposableCompletableObserver() {
					override fun onComplete() {
						when(accountType) {
							SocialAccountsType.Facebook -> {
								// Analytics: Account_Social_Facebook_Unlinked
								BTAppGlobals.getInstance().trackEvent("Account_Social", "Account_Social_Facebook_Unlinked")
							}
							SocialAccountsType.Google -> {
								// Analytics: Account_Social_Google_Unlinked
								BTAppGlobals.getInstance().trackEvent("Account_Social", "Account_Social_Google_Unlinked")
							}
						}

						hideActivityIndicator()
						refreshUser(object: BTBaseActivity.RefreshUserCallback {
							override fun onError(e: Throwable) {
							}

							override fun onSuccess(data: BTUserData) { this@BTSocialAccountsActivity.refreshView() }
						})
					}

					override fun onError(e: Throwable) {
						hideActivityIndicator()
						// A BTException's own message is shown as is; any other error gets a fixed
						// help message.
						val errorMessage = if (e is BTException) e.localizedMessage else "We're having trouble processing your request. Please contact support@company.example if you continue to have this issue."
						this@BTSocialAccountsActivity.setFailedState(errorMessage)
					}
				})
		)
	}
}
