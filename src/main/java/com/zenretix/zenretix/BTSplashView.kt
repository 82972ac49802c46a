package com.zenretix.zenretix

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent

import com.zenretix.zenretix.main.BTMainViewActivity
import com.zenretix.sdk.api.users.BTUser
import com.zenretix.sdk.lib.BTException

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.observers.DisposableCompletableObserver
import io.reactivex.rxjava3.schedulers.Schedulers

import java.io.Serializable

class BTSplashView : BTBaseActivity() {

    private var performReauthorization: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bt_splash_view)

        //Set the stage to the stage that is saved or default "live"
        setSavedStage()

        /* Check for reasonable BTSplashView behavior.
         * Sometimes, when a user backgrounds an app and reopens it from the launcher, a new instance of the
         * first activity gets launched instead of bringing the previously launched instance to the foreground.
         * This should only happen when the root activity (BTSplashView) is launched from the launcher.
         * If that is the case, finish this instance. */
        if (!isTaskRoot) {
            // A duplicate instance is finished only when it came from the launcher with
            // ACTION_MAIN.
            val intentActivity: Intent? = intent

            if (intentActivity!!.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                if (intent.action != null) {
                    if (intent.action == Intent.ACTION_MAIN) {
                        finish()
                        // Returning skips checkForAutoLogin, so the finishing duplicate starts no
                        // reauthorization or timer.
                        return
                    }
                }
            }

        }

        //If there is session data available auto log in.  If no session data available start 2 second delay timer for splash.
        checkForAutoLogin()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back is consumed, so the splash can only be left through goToMain.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            //Need to ignore the back button here
            true
        } else super.onKeyDown(keyCode, event)

    }

    //region Splash countdown
    private fun checkForAutoLogin() {
        try {
            // Both id and token must be non-empty; otherwise the plain countdown runs.
            if (btUser.id.isNotEmpty() && btUser.authToken.isNotEmpty()) {
                val btUserApi = BTUser()
                // The request runs on the io scheduler and its result arrives on the main thread.
                // The disposable is kept so onDestroy can cancel it.
                performReauthorization = btUserApi.reauthorize(this, btUser.id, btUser.authToken).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribeWith(object : DisposableCompletableObserver() {
                    // A valid session opens the main view at once, without the countdown.
                    override fun onComplete() {
                        //Session is valid
                        goToMain(true, false)
                    }

                    override fun onError(error: Throwable) {
                        val errorCode: Int? = (error as BTException).errorCode
                        errorCode?.let {
                            // 8888 opens the main view with forceUpdate true; any other code, or
                            // none, falls back to the countdown.
                            if (errorCode == 8888) {
                                //Update required
                                goToMain(false, true)
                            } else {
                                startSplashCountdown()
                            }
                        } ?: startSplashCountdown()
                    }
                })
            } else {
                startSplashCountdown()
            }
        } catch (e: Exception) {
            // Any failure while starting reauthorization also ends in the countdown.
            e.printStackTrace()
            startSplashCountdown()
        }

    }

    private fun startSplashCountdown() {
        object : Thread() {

            /**
             * goToMain is posted from this worker thread to the main thread.
             */
            override fun run() {
                try {

                    // 20 sleeps of 100 ms give about 2000 ms.
                    var count = 0

                    //The splash screen will only be active for ~ two seconds
                    while (count < 2000) {
                        sleep(100)
                        count += 100
                    }

                } catch (e: InterruptedException) {
                    runOnUiThread { if (!isFinishing && !isDestroyed) goToMain(false, false) }
                } finally {
                    //Go to the main view
                    runOnUiThread { if (!isFinishing && !isDestroyed) goToMain(false, false) }
                }
            }
        }.start()
    }
    //endregion

    private fun goToMain(isSessionValid: Boolean?, forceUpdate: Boolean?) {
        //Go into the main activity.
        val intent = Intent(this, BTMainViewActivity::class.java)
        // The Serializable cast selects the putExtra overload that accepts a nullable Boolean.
        intent.putExtra("sessionValid", isSessionValid as Serializable?)
        intent.putExtra("forceUpdate", forceUpdate as Serializable?)
        startActivity(intent)
        // Finishing removes the splash, so Back from the main view does not return to it.
        finish()
    }

    override fun onDestroy() {
        // Disposing keeps a late reauthorization result from calling goToMain after this activity
        // is destroyed.
        super.onDestroy()
        //Clean up
        disposeObserver(performReauthorization)
    }
}
