/*
 * Shows a loading spinner over the screen in one of two ways. The first is a full-screen dialog
 * that can't be cancelled. The second is a view inflated into a caller-supplied ViewGroup, which
 * leaves the rest of the screen usable. Both paths inflate the same spinner layout and tint its
 * root from a nullable flag. They then either hide the loading text or show a message in a given
 * color. The dialog path keeps one Dialog at a time, and stopping it with a result plays a check
 * or cross animation before the dialog is dismissed and a callback fires. The non-blocking path
 * remembers the added view and its parent so that a later stop can remove it.
 */
package com.zenretix.zenretix.lib

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Animatable
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.zenretix.zenretix.R
import com.zenretix.zenretix.btcomponents.BTSpinnerView

/**
 * The context may be null, but the dialog start methods force it with !!, so they throw without
 * one, and dismissSpinnerDialog does nothing while it is null.
 */
class BTActivityIndicator(private val context: Context?) {

    /**
     * Called exactly once after the result stop has dismissed the dialog. That happens after the
     * animation, straight away on KitKat, or after an exception inside the try block.
     */
    fun interface SpinnerAnimationCallback {
        fun onAnimationComplete()
    }

    /**
     * Holds the latest dialog only, and it is never set back to null after a dismiss, so a later
     * result stop still finds it and looks up its views.
     */
    private var spinnerDialog: Dialog? = null
    /**
     * Both fields are set by a non-blocking start and read by stopNonBlockingActivityIndicator,
     * which leaves them in place after removing the view.
     */
    private var nonBlockingView: View? = null
    private var nonBlockingParentView: ViewGroup? = null
    /**
     * True only on API 19 itself, where the result stop skips the check and cross animation.
     */
    private val isKitKat: Boolean
        get() = Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT

    /**
     * Any earlier dialog is dismissed first, so two starts in a row leave only the new dialog on
     * screen.
     */
    fun startActivityIndicator(darkenBackground: Boolean?, lightStatusBar: Boolean) {
        dismissSpinnerDialog()
        spinnerDialog = Dialog(context!!, R.style.appThemeNoActionBar)
        spinnerDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        spinnerDialog!!.window!!.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND) // Removes the semi-transparent background
        // With cancelling off, the back key does not close the spinner, so only the stop methods
        // remove it.
        spinnerDialog!!.setCancelable(false)

        if (lightStatusBar) {
            BTUtils.setDialogStatusBarTheme(spinnerDialog!!, true)
        }

        spinnerDialog!!.setContentView(R.layout.bt_alert_spinner_dialog)

        // Set background color based on darkenBackground flag
        val rootLayout = spinnerDialog!!.findViewById<ConstraintLayout>(R.id.rootLayout)
        // A true flag gives the dark scrim, false gives the light one, and null gives a fully
        // transparent root.
        rootLayout.setBackgroundColor(
            when (darkenBackground) {
                true -> BTColor.getColor("#99000000") // Semi-transparent black
                false -> BTColor.getColor("#99FFFFFF") // Semi-transparent white
                else -> Color.TRANSPARENT
            }
        )

        // Hide the loading text
        val spinnerView = spinnerDialog!!.findViewById<BTSpinnerView>(R.id.spinnerView)
        val loadingTextView = spinnerView.getLoadingTextView()
        // The loading text view from BTSpinnerView is forced non-null, so a layout without it
        // throws here before the dialog is shown.
        loadingTextView!!.visibility = View.GONE
        spinnerDialog!!.show()
    }

    /**
     * The message colour is nullable in the signature but forced with !! further down, so passing
     * null throws before the dialog is shown.
     */
    fun startActivityIndicator(message: String, messageColor: Int?, darkenBackground: Boolean?, lightStatusBar: Boolean) {
        dismissSpinnerDialog()
        spinnerDialog = Dialog(context!!, R.style.appThemeNoActionBar)
        spinnerDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        spinnerDialog!!.window!!.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND) // Removes the semi-transparent background
        spinnerDialog!!.setCancelable(false)

        if (lightStatusBar) {
            BTUtils.setDialogStatusBarTheme(spinnerDialog!!, true)
        }

        spinnerDialog!!.setContentView(R.layout.bt_alert_spinner_dialog)

        // Set background color based on darkenBackground flag
        val rootLayout = spinnerDialog!!.findViewById<ConstraintLayout>(R.id.rootLayout)
        rootLayout.setBackgroundColor(
            when (darkenBackground) {
                true -> BTColor.getColor("#99000000") // Semi-transparent black
                false -> BTColor.getColor("#99FFFFFF") // Semi-transparent white
                else -> Color.TRANSPARENT
            }
        )

        // Display message in spinner dialogue
        val spinnerView = spinnerDialog!!.findViewById<BTSpinnerView>(R.id.spinnerView)
        val loadingTextView = spinnerView.getLoadingTextView()
        loadingTextView!!.visibility = View.VISIBLE
        loadingTextView.text = message
        loadingTextView.setTextColor(messageColor!!)
        spinnerDialog!!.show()
    }

    fun stopActivityIndicator() {
        dismissSpinnerDialog()
    }

    /**
     * If no dialog was ever started this does nothing, and the callback is not called either.
     */
    fun stopActivityIndicator(isSuccess: Boolean?, callBack: SpinnerAnimationCallback) {
        if (spinnerDialog != null) {
            val spinnerView = spinnerDialog!!.findViewById<BTSpinnerView>(R.id.spinnerView)
            try {
                if (isKitKat) {
                    dismissSpinnerDialog()
                    callBack.onAnimationComplete()
                } else {
                    // The spinner is hidden so that the result drawables take its place in the
                    // same layout.
                    spinnerView.visibility = View.GONE

                    val checkCircleImageView = spinnerDialog!!.findViewById<ImageView>(R.id.checkCircleImageView)
                    val checkImageView = spinnerDialog!!.findViewById<ImageView>(R.id.checkImageView)
                    val crossCircleImageView = spinnerDialog!!.findViewById<ImageView>(R.id.crossCircleImageView)
                    val crossImageView = spinnerDialog!!.findViewById<ImageView>(R.id.crossImageView)

                    // A null isSuccess throws here, and the catch below then dismisses the dialog
                    // and calls the callback.
                    if (isSuccess!!) { // Is success animation
                        checkCircleImageView.visibility = View.VISIBLE
                        (checkCircleImageView.drawable as Animatable).start()

                        // Timing trace: the circle draws, then 500 ms later the check mark draws,
                        // then 500 ms later both views bounce, then 500 ms later the dialog closes
                        // and the callback runs, about 1.5 s in all. Exceptions thrown inside
                        // these posted lambdas happen after the try block has exited, so the catch
                        // does not handle them.
                        checkCircleImageView.postDelayed({
                            checkImageView.visibility = View.VISIBLE
                            (checkImageView.drawable as Animatable).start()

                            checkImageView.postDelayed({
                                checkCircleImageView.startAnimation(bounceAnimation())
                                checkImageView.startAnimation(bounceAnimation())

                                checkCircleImageView.postDelayed({
                                    dismissSpinnerDialog()
                                    callBack.onAnimationComplete()
                                }, 500)
                            }, 500)
                        }, 500)

                    } else {// Is failure animation
                        // The failure path runs the same three 500 ms steps as the success path,
                        // using the cross drawables instead.
                        crossCircleImageView.visibility = View.VISIBLE
                        (crossCircleImageView.drawable as Animatable).start()

                        crossCircleImageView.postDelayed({
                            crossImageView.visibility = View.VISIBLE
                            (crossImageView.drawable as Animatable).start()

                            crossImageView.postDelayed({
                                crossCircleImageView.startAnimation(bounceAnimation())
                                crossImageView.startAnimation(bounceAnimation())

                                crossCircleImageView.postDelayed({
                                    dismissSpinnerDialog()
                                    callBack.onAnimationComplete()
                                }, 500)
                            }, 500)
                        }, 500)
                    }
                }
            }catch (e: Exception){
                // This catch covers failures that happen before the first post, such as a null
                // isSuccess or a drawable that is not Animatable.
                e.printStackTrace()
                dismissSpinnerDialog()
                callBack.onAnimationComplete()
            }
        }
    }

    /**
     * The dialog is dismissed only if it is currently showing, so extra stop calls, or calls
     * before any start, are harmless.
     */
    private fun dismissSpinnerDialog() {
        if (context != null && spinnerDialog != null) {
            if (spinnerDialog!!.isShowing) {
                spinnerDialog!!.dismiss()
            }
        }
    }

    /**
     * Each call loads a new Animation instance, so the circle and the mark each run their own
     * bounce with the custom interpolator.
     */
    private fun bounceAnimation(): Animation {
        val animation = AnimationUtils.loadAnimation(context, R.anim.bounce)
        val interpolator = BTBounceInterpolator(0.3, 5.0)
        animation.interpolator = interpolator
        return animation
    }

    // Add a non-blocking activity indicator that can be closed after an action is performed.
    fun startNonBlockingActivityIndicator(context: Context, parentView: ViewGroup, darkenBackground: Boolean?) {
        // Any overlay from an earlier call is removed from its stored parent before the new parent
        // replaces it.
        stopNonBlockingActivityIndicator()
        nonBlockingParentView = parentView

        // Passing attachToRoot as false lets the parent shape the layout params while deferring
        // the actual add until the text is set.
        nonBlockingView = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.bt_alert_spinner_dialog, parentView, false)

        // Set background color based on darkenBackground flag
        val rootLayout = nonBlockingView!!.findViewById<ConstraintLayout>(R.id.rootLayout)
        rootLayout.setBackgroundColor(
            when (darkenBackground) {
                true -> BTColor.getColor("#99000000") // Semi-transparent black
                false -> BTColor.getColor("#99FFFFFF") // Semi-transparent white
                else -> Color.TRANSPARENT
            }
        )

        // Hide the loading text
        val spinnerView = nonBlockingView!!.findViewById<BTSpinnerView>(R.id.spinnerView)
        val loadingTextView = spinnerView.getLoadingTextView()
        loadingTextView!!.visibility = View.GONE

        // The overlay is appended as the parent's last child, and touches outside its bounds still
        // reach the other children.
        nonBlockingParentView!!.addView(nonBlockingView)
    }

    /**
     * As in the dialog version, messageColor is forced with !!, so a null colour throws before the
     * view is added.
     */
    fun startNonBlockingActivityIndicator(context: Context, parentView: ViewGroup, message: String, messageColor: Int?, darkenBackground: Boolean?) {
        stopNonBlockingActivityIndicator()
        nonBlockingParentView = parentView

        nonBlockingView = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.bt_alert_spinner_dialog, parentView, false)

        // Set background color based on darkenBackground flag
        val rootLayout = nonBlockingView!!.findViewById<ConstraintLayout>(R.id.rootLayout)
        rootLayout.setBackgroundColor(
            when (darkenBackground) {
                true -> BTColor.getColor("#99000000") // Semi-transparent black
                false -> BTColor.getColor("#99FFFFFF") // Semi-transparent white
                else -> Color.TRANSPARENT
            }
        )

        // Display message in spinner dialog
        val spinnerView = nonBlockingView!!.findViewById<BTSpinnerView>(R.id.spinnerView)
        val loadingTextView = spinnerView.getLoadingTextView()
        loadingTextView!!.visibility = View.VISIBLE
        loadingTextView.text = message
        loadingTextView.setTextColor(messageColor!!)

        nonBlockingParentView!!.addView(nonBlockingView)
    }

    /**
     * This removes only the in-layout overlay and leaves any spinner dialog showing.
     */
    fun stopNonBlockingActivityIndicator() {
        if (nonBlockingParentView != null && nonBlockingView != null) {
            nonBlockingParentView!!.removeView(nonBlockingView)
        }
    }
}
