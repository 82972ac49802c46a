/*
 * Gives every fragment extending it shared helpers for blocking and non-blocking spinners, the
 * server stage, RxJava cleanup, an error banner and keyboard open/closed detection. onCreate
 * builds the indicator, preferences and user store that most helpers depend on, so those helpers
 * must not be called before it runs. The keyboard listener and its root view are remembered
 * together so that a later registration or onDestroy can detach it from the same view tree
 * observer.
 */
package com.zenretix.zenretix

import android.content.res.Resources
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.zenretix.zenretix.btcomponents.BTBanner
import com.zenretix.zenretix.lib.BTActivityIndicator
import com.zenretix.zenretix.lib.BTColor
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.zenretix.main.BTMainViewActivity
import com.zenretix.sdk.ZenretixSDK
import com.zenretix.sdk.datastore.BTPreferences
import com.zenretix.sdk.datastore.BTUserDataStore

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

/**
 * BTBaseFragment is a class used to extend all the BTMobile Views that need to extend from Android Fragment View Class
 */
open class BTBaseFragment : Fragment() {

    /**
     * Created in onCreate; calling any indicator helper before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var activityIndicator: BTActivityIndicator
    protected lateinit var pref: BTPreferences
    lateinit var btUser: BTUserDataStore
        protected set

    protected var backButton: ImageView? = null

    var banner: BTBanner? = null
        protected set

    /**
     * Set only by setFailedState, so removeFailedState hides the banner only when this class
     * showed the error.
     */
    private var failedState: Boolean = false

    /**
     * Kept with keyboardListenerRootView so the listener can be removed from the observer it was
     * added to.
     */
    private var keyboardLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var keyboardListenerRootView: View? = null

    override fun onCreate(b: Bundle?) {
        super.onCreate(b)
        activityIndicator = BTActivityIndicator(requireActivity())
        pref = BTPreferences(requireActivity())
        btUser = BTUserDataStore(requireActivity())
    }

    override fun onDestroy() {
        // Detaches the keyboard listener so the callback is no longer invoked after this fragment
        // is destroyed.
        removeKeyboardVisibilityEventListener()
        super.onDestroy()
    }

    //region Activity Indicator

    protected fun showActivityIndicator(lightStatusBar: Boolean?) {
        // A null lightStatusBar throws a NullPointerException here because of the non-null
        // assertion.
        activityIndicator.startActivityIndicator(null, lightStatusBar!!)
    }

    fun showActivityIndicator(darkenBackground: Boolean?, lightStatusBar: Boolean?) {
        activityIndicator.startActivityIndicator(darkenBackground, lightStatusBar!!)
    }

    protected fun showActivityIndicator(message: String, messageColor: Int?, darkenBackground: Boolean?, lightStatusBar: Boolean?) {
        activityIndicator.startActivityIndicator(message, messageColor, darkenBackground, lightStatusBar!!)
    }

    fun hideActivityIndicator() {
        activityIndicator.stopActivityIndicator()
    }

    fun hideActivityIndicator(isSuccess: Boolean?, callBack: BTActivityIndicator.SpinnerAnimationCallback) {
        activityIndicator.stopActivityIndicator(isSuccess, callBack)
    }

    //endregion

    //region Non-Blocking Activity Indicator

    protected fun showNonBlockingActivityIndicator(parentView: ViewGroup) {
        activityIndicator.startNonBlockingActivityIndicator(requireActivity(), parentView, null)
    }

    protected fun showNonBlockingActivityIndicator(parentView: ViewGroup, darkenBackground: Boolean?) {
        activityIndicator.startNonBlockingActivityIndicator(requireActivity(), parentView, darkenBackground)
    }

    protected fun showNonBlockingActivityIndicator(parentView: ViewGroup, message: String, messageColor: Int?, darkenBackground: Boolean?) {
        activityIndicator.startNonBlockingActivityIndicator(requireActivity(), parentView, message, messageColor, darkenBackground)
    }

    protected fun hideNonBlockingActivityIndicator() {
        activityIndicator.stopNonBlockingActivityIndicator()
    }

    //endregion

    //region Environment Stage

    protected fun setSavedStage() {
        try {
            // An empty stored value means no stage was saved yet, so the stage falls back to
            // "live".
            var savedStage: String = pref.getPreferences("app_current_stage", "")
            if (savedStage == "") {
                savedStage = "live"
            }
            // No callback is passed, so the chosen stage is applied and saved silently.
            setStage(savedStage, null)

        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

    }

    protected fun setStage(newStage: String, callBack: SetStageCallback?) {
        // Any value outside the four known stages is replaced, so "prod" becomes "live" in both
        // the SDK and preferences.
        var toStage = "live"
        if (newStage == "live" || newStage == "stage" || newStage == "qa" || newStage == "dev") {
            toStage = newStage
        }
        ZenretixSDK.getInstance().setStage(toStage)
        pref.savePreferences("app_current_stage", toStage)
        // The callback receives the stage actually applied, not the requested one.
        callBack?.onSuccess(toStage)
    }

    protected interface SetStageCallback {
        fun onSuccess(toStage: String)
    }
    //endregion

    //region RX - RxJava
    protected fun disposeObserver(disposable: Disposable?) {
        // Skips disposables that are null or already disposed, so calling it twice is harmless.
        if (disposable != null && !disposable.isDisposed) {
            disposable.dispose()
        }
    }

    protected fun disposeCompositeObserver(compositeDisposable: CompositeDisposable?) {
        // An empty composite is left undisposed and can still accept additions; a disposed one
        // rejects any later additions.
        if (compositeDisposable != null && compositeDisposable.size() > 0) {
            compositeDisposable.dispose()
        }
    }
    //endregion


    //region Banner
    protected fun setBannerView(view: View) {
        // The banner stays null if the layout lacks this id, and the banner calls below then do
        // nothing.
        banner = view.findViewById(R.id.btConstraintLayoutBanner)
        // Raises the banner above its siblings so it is drawn over the content.
        banner?.bringToFront()
    }

    fun setFailedState(errorMessage: String) {
        failedState = true
        // Marks the failure before showing, even when no banner exists, so a later
        // removeFailedState still clears the flag.
        banner?.show(errorMessage, BTColor.redColor(), null)
    }

    fun removeFailedState() {
        if (failedState) {
            failedState = false
            banner?.removeBanner(0)
        }
    }
    //endregion

    //region Selecting Wallet Tab
    protected fun selectWalletTab() {
        val m: Handler? = BTMainViewActivity.handler
        // Posts an empty message with what = 3 to the main activity's static handler; nothing
        // happens if that handler is null.
        m?.sendEmptyMessage(3)
    }
    //endregion

    //region Keyboard Visibility Event
    protected fun setKeyboardVisibilityEventListener(callBack: KeyboardVisibilityEventCallback) {
        // On API 31 and higher no listener is registered, so the callback is never invoked there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return
        }
        try {
            activity?.let { act ->
                val activityRootView: View = act.window.decorView.findViewById(android.R.id.content)

                // Drops any earlier listener first, so at most one is attached at a time.
                removeKeyboardVisibilityEventListener()
                keyboardListenerRootView = activityRootView
                activityRootView.viewTreeObserver.addOnGlobalLayoutListener(
                        object : ViewTreeObserver.OnGlobalLayoutListener {

                            override fun onGlobalLayout() {
                                val resources: Resources? = act.resources
                                // The bar heights come from the system dimension names; a missing
                                // resource counts as zero.
                                val navBarId: Int? = resources?.getIdentifier("navigation_bar_height", "dimen", "android")
                                val navigationBarHeight: Int = if (navBarId != null && navBarId > 0) {
                                    act.resources?.getDimensionPixelSize(navBarId) ?: 0
                                } else {
                                    0
                                }

                                val statusBarId: Int? = act.resources?.getIdentifier("status_bar_height", "dimen", "android")
                                val statusBarHeight: Int = if (statusBarId != null && statusBarId > 0) {
                                    act.resources?.getDimensionPixelSize(statusBarId) ?: 0
                                } else {
                                    0
                                }

                                val cutoutHeight: Int = BTUtils.getCutoutHeight(act)!!

                                val r = Rect()
                                val window = act.window
                                window.decorView.getWindowVisibleDisplayFrame(r)

                                val contentView = act.findViewById<View>(android.R.id.content) as ViewGroup
                                val viewGroup = contentView.getChildAt(0) as ViewGroup
                                val rootView: View = viewGroup.rootView

                                // Subtracts the bars, cutout and visible frame from the full root
                                // height. Example: root 2400, status 80, nav 130, cutout 0,
                                // visible 2190 gives 0, so the keyboard is closed. With a
                                // 900-pixel keyboard the visible frame is 1290, which gives 900,
                                // so it is open.
                                val topBottomBarHeight = rootView.height - (statusBarHeight + navigationBarHeight + cutoutHeight + r.height())

                                // Any positive remainder counts as open. The callback runs on
                                // every layout pass, so it can get the same value repeatedly.
                                if (topBottomBarHeight <= 0) {
                                    //Keyboard is CLOSED
                                    callBack.onKeyBoardEvent(false)
                                } else {
                                    //Keyboard is OPEN
                                    callBack.onKeyBoardEvent(true)
                                }


                            }
                        }.also { keyboardLayoutListener = it }
                )
            }

        } catch (e: Exception) {
            // Failures during registration are only printed, and the fragment then has no keyboard
            // callback.
            e.printStackTrace()
        }
    }

    private fun removeKeyboardVisibilityEventListener() {
        // Removes the listener only when both the listener and its root view are known, then
        // forgets both.
        keyboardLayoutListener?.let { keyboardListenerRootView?.viewTreeObserver?.removeOnGlobalLayoutListener(it) }
        keyboardLayoutListener = null
        keyboardListenerRootView = null
    }

    interface KeyboardVisibilityEventCallback{
        fun onKeyBoardEvent(isOpen: Boolean)
    }
    //endregion
}
