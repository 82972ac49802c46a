/*
 * Runs a Net Promoter Score survey: it decides whether to ask, shows a ten-point rating dialog,
 * stores the answer and follows up based on the score. checkNps loads the user and calls
 * promptForNps, which gets a request id from BTUser before the dialog is built. That id is passed
 * through the dialog's handlers to the cancel, save and feedback calls. Each BTUser call
 * subscribes on the io scheduler, delivers on the main thread and is added to the caller's
 * CompositeDisposable, so disposing it drops pending callbacks. selectedNpsScore and npsDialog are
 * the shared state, and 0 in selectedNpsScore means no rating is chosen yet.
 */
package com.zenretix.zenretix.lib.nps

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.zenretix.zenretix.BTAppGlobals
import com.zenretix.zenretix.R
import com.zenretix.zenretix.lib.BTAlert
import com.zenretix.sdk.api.users.BTUser
import com.zenretix.sdk.api.users.BTUserData
import com.zenretix.sdk.datastore.BTUserDataStore

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import io.reactivex.rxjava3.schedulers.Schedulers

import org.json.JSONException
import org.json.JSONObject

/**
 * context is used to build dialogs, read resources, get the package name and start the store
 * activity. The caller owns compositeDisposable.
 */
class BTNPSPrompt(private val context: Context, private val compositeDisposable: CompositeDisposable) {

    /**
     * Holds 0 while nothing is chosen, otherwise 1 to 10. It is only ever assigned non-null
     * values, which the !! reads in the submit handler depend on.
     */
    private var selectedNpsScore: Int? = 0
    /**
     * The user id and auth token are read from this store each time a request is made, not cached
     * here.
     */
    private val btUser: BTUserDataStore = BTUserDataStore(context)
    /**
     * Stays null until the first prompt is built. checkNps reads it to avoid stacking a second
     * survey over one already on screen.
     */
    private var npsDialog: MaterialDialog? = null

    fun checkNps(isDeepLink: Boolean?) {
        // With no dialog built yet the elvis yields false, so the user lookup goes ahead.
        if (!(npsDialog?.isShowing ?: false)) {
                compositeDisposable.add(
                    BTUser().getUser(context, btUser.id, btUser.authToken)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribeWith(object : DisposableSingleObserver<BTUserData>() {
                            override fun onSuccess(userData: BTUserData) {
                                // isDeepLink must not be null, or the !! throws inside onSuccess.
                                // A deep link prompts unless the user has already scored and
                                // ignores the server's should-prompt flag. Other callers rely only
                                // on that flag.
                                if (isDeepLink!!) {
                                    if (userData.nps_status != "scored") {
                                        promptForNps()
                                    }
                                }
                                else {
                                    if (userData.isShould_prompt_for_score) {
                                        promptForNps()
                                    }
                                }
                            }

                            // A failed lookup is swallowed, so no prompt is shown.
                            override fun onError(e: Throwable) {

                            }
                        })
                )
        }
    }

    /**
     * Asks the server for a new survey request first. The returned id ties the later cancel, score
     * and feedback calls to this one survey.
     */
    fun promptForNps() {

        compositeDisposable.add(
            BTUser().newNpsRequest(context, btUser.id, btUser.authToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : DisposableSingleObserver<String>() {
                    override fun onSuccess(userNpsRequestId: String) {

                        initialNpsPrompt(userNpsRequestId)
                    }

                    // Without a request id no dialog is built.
                    override fun onError(e: Throwable) {

                    }
                })
        )
    }

    private fun initialNpsPrompt(userNpsRequestId: String) {

        // Reset so a choice from an earlier dialog cannot be submitted. The OK handler treats 0 as
        // no selection.
        selectedNpsScore = 0

        npsDialog= MaterialDialog.Builder(context)
            .customView(R.layout.bt_alert_nps, false)
            .cancelable(false)
            .build()

        // A transparent window background lets the custom layout's own background show instead of
        // the dialog default.
        npsDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val view = npsDialog!!.customView!!

        (view.findViewById<View>(R.id.lblMessage) as TextView).setText(R.string.nps_initial_prompt_message)
        // Ten images in rating order, so index i stands for score i + 1.
        val btnRating = arrayOf(view.findViewById<View>(R.id.btnRating1) as ImageView?, view.findViewById<View>(R.id.btnRating2) as ImageView?, view.findViewById<View>(R.id.btnRating3) as ImageView?, view.findViewById<View>(R.id.btnRating4) as ImageView?, view.findViewById<View>(R.id.btnRating5) as ImageView?, view.findViewById<View>(R.id.btnRating6) as ImageView?, view.findViewById<View>(R.id.btnRating7) as ImageView?, view.findViewById<View>(R.id.btnRating8) as ImageView?, view.findViewById<View>(R.id.btnRating9) as ImageView?, view.findViewById<View>(R.id.btnRating10) as ImageView?)
        for (i in 0..9) {
            btnRating[i]?.setTag(i + 1)
        }
        for (i in 0..9) {
            btnRating[i]?.setTag(i + 1)
            // The tag set just above becomes the score. For example, tapping btnRating[3] reads
            // tag 4. All images are reset first so only one appears selected.
            btnRating[i]?.setOnClickListener {
                resetNpsImages(btnRating)
                val selectedRating = it.getTag() as Int
                selectedNpsScore = selectedRating
                selectNpsImage(it as ImageView)
            }
        }


        // The "not likely" label acts as a shortcut for score 1 and highlights the first image.
        view.findViewById<Button>(R.id.btnNotlikely).setOnClickListener {
            resetNpsImages(btnRating)
            selectedNpsScore = 1
            selectNpsImage(btnRating[0])
        }

        // The "very likely" label acts as a shortcut for score 10 and highlights the last image.
        view.findViewById<Button>(R.id.btnVerylikely).setOnClickListener {
        resetNpsImages(btnRating)
                selectedNpsScore = 10
                selectNpsImage(btnRating[9])
        }

        view.findViewById<Button>(R.id.cancelButton).apply {
            setText(R.string.nps_initial_prompt_cancel_button)
            // Cancelling saves no score and reports this request id as cancelled.
            setOnClickListener {
                npsDialog!!.dismiss()
                markNpsRequestCancelled(userNpsRequestId)
            }            }

        view.findViewById<Button>(R.id.okButton).apply {
            setText(R.string.nps_initial_prompt_submit_button)
            setOnClickListener {
                // Submitting does nothing until a rating is chosen, because the score stays 0
                // until then.
                if (selectedNpsScore!! > 0) {
                    npsDialog!!.dismiss()

                    saveNpsScore(selectedNpsScore!!, userNpsRequestId)

                    // Scores 1 to 7 open the feedback dialog, and 8 to 10 open the store-rating
                    // offer.
                    if (selectedNpsScore!! < 8) {
                        npsGotBadScore(userNpsRequestId)
                    } else {
                        npsGotGoodScore()
                    }

                    try {
                        // This event is logged at once. saveNpsScore logs the same event name
                        // again when the server accepts the score.
                        BTAppGlobals.getInstance().trackEvent("NPS", "Rated_NPS", JSONObject().put("Score",selectedNpsScore!!))
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }


                    // Analytics uses different bands from the follow-up choice: 1 to 6 is
                    // detractor, 7 to 8 passive and 9 to 10 promoter. So a 7 is logged as passive
                    // but still gets the feedback dialog.
                    if(selectedNpsScore!! < 7)
                        BTAppGlobals.getInstance().trackEvent("NPS", "Rated_NPS_Detractor")
                    else if (selectedNpsScore!! < 9)
                        BTAppGlobals.getInstance().trackEvent("NPS", "Rated_NPS_Passives")
                    else
                        BTAppGlobals.getInstance().trackEvent("NPS", "Rated_NPS_Promoter")

                }
            }
        }

        npsDialog!!.show()

        // Logged after show, each time a survey dialog is built.
        BTAppGlobals.getInstance().trackEvent("NPS", "Prompted_For_NPS")
    }

    /**
     * Puts every rating image back to the unselected icon at 16dp high. The !! requires all ten
     * views to be present in the layout.
     */
    private fun resetNpsImages(btnRatings: Array<ImageView?>) {
        for (button in btnRatings) {
            button!!.setImageResource(R.drawable.ic_nps_choice)
            button.layoutParams.height = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, (16).toFloat(),
                context.resources.displayMetrics).toInt()
        }
    }

    /**
     * Marks the chosen image with the selected icon and enlarges it to 26dp. A null view is
     * ignored.
     */
    private fun selectNpsImage(btnRating: ImageView?) {
        btnRating?.setImageResource(R.drawable.ic_nps_choice_selected)
        btnRating?.layoutParams?.height = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, (26).toFloat(),
            context.resources.displayMetrics).toInt()
    }

    /**
     * Asks a low scorer for written feedback. Its cancel button only dismisses and makes no server
     * call.
     */
    private fun npsGotBadScore(npsId: String) {

        val npsFeedbackDialog = MaterialDialog.Builder(context)
            .customView(R.layout.bt_alert_nps_feedback, false)
            .cancelable(false)
            .build()

        npsFeedbackDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val view = npsFeedbackDialog.customView!!
        (view.findViewById<View>(R.id.lblMessage) as TextView).setText(R.string.nps_got_bad_score_message)

        val txtFeedback = view.findViewById<View>(R.id.txtFeedback) as EditText

        view.findViewById<Button>(R.id.cancelButton).apply {
            setText(R.string.nps_got_bad_score_cancel_button)
            setOnClickListener {
                npsFeedbackDialog.dismiss()
            }
        }


        view.findViewById<Button>(R.id.okButton).apply {
            setText(R.string.nps_got_bad_score_submit_button)
            setOnClickListener {
                // Trim whitespace from both ends to check whether any feedback was entered
                var i = 0
                val text: CharSequence = txtFeedback.text.toString()
                var length = text.length - 1
                var middle = false
                while (i <= length) {
                    // Skips characters with code 32 or below from the front. At the first visible
                    // character it switches to trimming from the back. For example, "  hi " ends
                    // with i = 2 and length = 3, giving "hi". All-blank text leaves i past length,
                    // so the result is empty.
                    val character = text[if (!middle) i else length].toInt()
                    if (character <= 32) {
                        if (!middle) {
                            i++
                            continue
                        }
                    } else {
                        if (!middle) {
                            middle = true
                            continue
                        }
                        break
                    }
                    length--
                }

                val userFeedback = text.subSequence(i, length + 1).toString()

                if (userFeedback.length != 0) {
                    // The trimmed copy is only used to test for emptiness. The text as typed is
                    // what gets sent.
                    saveNpsFeedback(txtFeedback.text.toString(), npsId)
                }

                // The thank-you alert appears whether or not feedback was sent.
                npsFeedbackDialog.dismiss()
                val alertTitle = this@BTNPSPrompt.context.getString(R.string.nps_got_bad_score_feedback_message)
                val alertOkButton = this@BTNPSPrompt.context.getString(R.string.nps_got_bad_score_feedback_button)

                BTAlert.showAlert(this@BTNPSPrompt.context, alertTitle, "", alertOkButton, object : BTAlert.AlertCallback{
                    override fun onButtonClick(dialog: MaterialDialog) {
                        dialog.dismiss()
                    }
                })
            }
        }


        npsFeedbackDialog.show()

        BTAppGlobals.getInstance().trackEvent("NPS", "Prompted_For_Detractor_Feedback")
    }

    /**
     * Offers a high scorer the chance to rate the app in the store.
     */
    private fun npsGotGoodScore() {

        val alertTitle = context.getString(R.string.nps_got_good_score_title)
        val alertMessage = context.getString(R.string.nps_got_good_score_message)
        val alertOkButton = context.getString(R.string.nps_got_good_score_rate_button)
        val alertCancelButton = context.getString(R.string.nps_got_good_score_cancel_button)

        BTAlert.showAlertOkCancel(context, alertTitle, alertMessage, alertOkButton, alertCancelButton,
            object : BTAlert.AlertOkCancelCallback {
                override fun onOkButtonClick(dialog: MaterialDialog) {
                    dialog.dismiss()
                    try {
                        // Tries the market scheme first. If no activity handles it, the web store
                        // address is used instead.
                        val googlePlay = "market://details"
                        val intent = rateIntentForUrl(googlePlay)
                        context.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        val googlePlay = "https://play.google.com/store/apps/details"
                        val intent = rateIntentForUrl(googlePlay)
                        context.startActivity(intent)
                    }
                }

                override fun onCancelButtonClick(dialog: MaterialDialog) {
                    dialog.dismiss()
                }
            })
    }

    private fun rateIntentForUrl(url: String): Intent {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, context.packageName)))
        // The store opens without staying in history and in its own task. API 21 and newer add
        // NEW_DOCUMENT, and older versions use the deprecated CLEAR_WHEN_TASK_RESET.
        var flags = Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            flags = flags or Intent.FLAG_ACTIVITY_NEW_DOCUMENT
        } else {
            @Suppress("DEPRECATION")
            flags = flags or Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
        }
        intent.addFlags(flags)
        return intent
    }

    /**
     * Reports the survey as cancelled. Success and failure are both ignored.
     */
    private fun markNpsRequestCancelled(npsId: String) {

        compositeDisposable.add(
            BTUser().markNpsRequestCancelled(context, npsId, btUser.id, btUser.authToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : DisposableSingleObserver<String>() {
                    override fun onSuccess(userNpsRequestId: String) {

                    }

                    override fun onError(e: Throwable) {

                    }
                })
        )
    }

    /**
     * Sends the score with its request id. Only a successful save logs the Rated_NPS event here,
     * and a failure is dropped silently.
     */
    private fun saveNpsScore(score: Int, npsId: String) {

        compositeDisposable.add(
            BTUser().saveNpsScore(context, score, npsId, btUser.id, btUser.authToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : DisposableSingleObserver<String>() {
                    override fun onSuccess(userNpsRequestId: String) {
                        try {
                            BTAppGlobals.getInstance().trackEvent("NPS", "Rated_NPS", JSONObject().put("Score", score))
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                    }

                    override fun onError(e: Throwable) {

                    }
                })
        )
    }

    /**
     * Sends the detractor's feedback for this request. The response event is logged only if the
     * server accepts it.
     */
    private fun saveNpsFeedback(feedback: String, npsId: String) {

        compositeDisposable.add(
            BTUser().saveNpsFeedback(context, feedback, npsId, btUser.id, btUser.authToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : DisposableSingleObserver<String>() {
                    override fun onSuccess( userNpsRequestId: String) {

                        BTAppGlobals.getInstance().trackEvent("NPS", "Responded_With_Detractor_Feedback")
                    }

                    override fun onError(e: Throwable) {

                    }
                })
        )
    }
}
