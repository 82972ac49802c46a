/*
 * Shows the organizations a user can pick from and saves the chosen one to their account. Each
 * onResume calls hydrate, which uses the SDK's shared organization list if it is non-empty and
 * otherwise fetches it. hydrateOrganizationsList then rebuilds organizationArrayList and refreshes
 * the adapter set up in configureOrganizationsView. Tapping a row changes selectedIndex, which the
 * adapter reads to pick each row's background. The continue button confirms the row at
 * selectedIndex and passes its id to selectOrganization, which finishes the screen on success; a
 * message with what == 0 sent to the static handler also closes it.
 */
package com.zenretix.zenretix.main.userprofile.organizations

import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.zenretix.zenretix.BTBaseActivity
import com.zenretix.zenretix.R
import com.zenretix.zenretix.btcomponents.BTButton
import com.zenretix.zenretix.databinding.BtAccountOrganizationsActivityBinding
import com.zenretix.zenretix.events.BTEventAction
import com.zenretix.zenretix.events.BTUserProfileEvent
import com.zenretix.zenretix.lib.BTActivityIndicator
import com.zenretix.zenretix.lib.BTAlert
import com.zenretix.zenretix.lib.BTTypefaceSpan
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.sdk.ZenretixSDK
import com.zenretix.sdk.api.catalog.organization.BTOrganizationData
import com.zenretix.sdk.api.users.BTUser
import com.zenretix.sdk.api.users.BTUserData
import com.zenretix.sdk.lib.BTException

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import io.reactivex.rxjava3.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

class BTOrganizationsActivity : BTBaseActivity() {

    companion object {
        /**
         * Set by setHandler during configure. Because it sits in the companion object, it can be
         * reached without an activity reference; onDestroy drops its queued messages and sets it
         * to null.
         */
        var handler: Handler? = null
    }

    /**
     * Inflated in onCreate; any access before that throws, because the property is lateinit.
     */
    private lateinit var binding: BtAccountOrganizationsActivityBinding

    /**
     * Assigned in configureOrganizationsView during onCreate. hydrateOrganizationsList calls
     * notifyDataSetChanged on it, so the list must not be hydrated before onCreate has run;
     * onResume meets that order.
     */
    private lateinit var organizationRecyclerViewAdapter: RecyclerView.Adapter<*>

    /**
     * Holds the pending saveOrganization subscription so onDestroy can hand it to disposeObserver;
     * each call to selectOrganization overwrites it.
     */
    private var organizationDisposable: Disposable? = null

    /**
     * Index into organizationArrayList of the highlighted row. It starts at 0, so the first entry
     * is preselected; that is the user's current organization when it is in the list.
     */
    var selectedIndex = 0
    /**
     * hydrateOrganizationsList replaces this list rather than clearing it. The adapter reads the
     * field on every call, so it always sees the current list.
     */
    var organizationArrayList = ArrayList<BTOrganizationData>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = BtAccountOrganizationsActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // configure uses binding, so it has to follow inflation and setContentView.
        configure()
    }

    private fun configure() {
        setHandler()

        val context = this
        // On the smallest supported screens, the top margins shrink to 0–8dp and the image becomes
        // 80dp square. The params are edited in onCreate, before the first layout.
        if (BTUtils.hasSmallestScreenSupported(context)) {
            val topViewLayoutParams = binding.topView.layoutParams as ViewGroup.MarginLayoutParams
            topViewLayoutParams.setMargins(0, BTUtils.dpToPx(context, 0), 0, 0)

            val giveImageViewLayoutParams =
                binding.giveImageView.layoutParams as ViewGroup.MarginLayoutParams
            giveImageViewLayoutParams.setMargins(0, BTUtils.dpToPx(context, 8), 0, 0)

            val topRoundCornerViewLayoutParams =
                binding.topRoundCornerView.layoutParams as ViewGroup.MarginLayoutParams
            topRoundCornerViewLayoutParams.setMargins(0, BTUtils.dpToPx(context, 8), 0, 0)

            val organizationsContentViewLayoutParams =
                binding.organizationsContentView.layoutParams as ViewGroup.MarginLayoutParams
            organizationsContentViewLayoutParams.setMargins(0, BTUtils.dpToPx(context, 8), 0, 0)

            val organizationRecyclerViewParams =
                binding.organizationRecyclerView.layoutParams as ViewGroup.MarginLayoutParams
            organizationRecyclerViewParams.setMargins(0, BTUtils.dpToPx(context, 8), 0, 0)

            binding.giveImageView.layoutParams.width = BTUtils.dpToPx(context, 80)
            binding.giveImageView.layoutParams.height = BTUtils.dpToPx(context, 80)
        }

        val orgTitle = getString(R.string.org_title)
        // Each span covers the four characters found by indexOf in the localized title. For
        // example, in a title reading "Give More" the spans cover 0–4 and 5–9.
        val spannableStringBuilder = SpannableStringBuilder(orgTitle) as Spannable
        spannableStringBuilder.setSpan(
            BTTypefaceSpan(BTUtils.fontRoundBook(context)),
            orgTitle.indexOf("Give"),
            orgTitle.indexOf("Give") + 4,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        spannableStringBuilder.setSpan(
            BTTypefaceSpan(BTUtils.fontRoundMediumItalic(context)),
            orgTitle.indexOf("More"),
            orgTitle.indexOf("More") + 4,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        binding.titleTextView.text = spannableStringBuilder

        binding.continueButton.setOnClickEventListener(object :
            BTButton.OnClickEventListener {
            override fun onClick(v: View) {
                // With no rows there is nothing at selectedIndex to confirm, so the tap is
                // ignored.
                if (organizationArrayList.size == 0) {
                    return
                }

                // Read at tap time, so the OK callback saves the organization that was highlighted
                // when the dialog opened.
                val btOrganizationData = organizationArrayList[selectedIndex]
                val message = "Select ${btOrganizationData.organizationName} organization?"

                BTAlert.showAlertOkCancel(
                    context,
                    message,
                    "",
                    getString(R.string.ok),
                    getString(R.string.cancel),
                    object :
                        BTAlert.AlertOkCancelCallback {
                        override fun onOkButtonClick(dialog: MaterialDialog) {
                            dialog.dismiss()

                            selectOrganization(btOrganizationData.id)
                        }

                        override fun onCancelButtonClick(dialog: MaterialDialog) {
                            dialog.dismiss()
                        }
                    })
            }
        })

        binding.closeButton.setOnClickListener { finish() }

        // Both the close and select-later buttons leave without saving anything.
        binding.selectLaterButton.setOnClickListener { finish() }
        underline(binding.selectLaterButton)

        configureOrganizationsView()
    }

    private fun setHandler() {
        // A message with what 0 closes the activity. Any other message is consumed without effect,
        // because the callback always returns true.
        handler = Handler { msg ->
            if (msg.what == 0) {
                finish()
            }
            true
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back key finishes the activity directly and returns true, so default back handling
        // is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()

        disposeObserver(organizationDisposable)
        // Removing queued messages and clearing the static reference keeps the handler from
        // pointing at this activity after it is destroyed.
        handler?.removeCallbacksAndMessages(null)
        handler = null
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so returning to the screen rebuilds the list from the cache or
        // from a new fetch.
        hydrate()
    }

    private fun underline(textView: TextView) {
        textView.paintFlags = textView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
    }

    private fun hydrate() {
        // A non-empty shared list is used with no request. Only an empty one shows the spinner and
        // calls refreshOrganizations.
        if (ZenretixSDK.getInstance().sharedOrganizations.size > 0) {
            hydrateOrganizationsList(ZenretixSDK.getInstance().sharedOrganizations)
        } else {
            showActivityIndicator(true, false)

            refreshOrganizations(object : BTBaseActivity.RefreshOrganizationsCallback {
                override fun onSuccess(organizations: ArrayList<BTOrganizationData>) {
                    hideActivityIndicator()
                    hydrateOrganizationsList(organizations)
                }

                override fun onError(throwable: Throwable) {
                    hideActivityIndicator()

                    // A BTException's own message is shown; any other error gets a generic
                    // contact-support message.
                    val message = if (throwable is BTException) {
                        throwable.localizedMessage
                    } else {
                        "We're having trouble processing your request. Please contact support@app.example if you continue to have this issue."
                    }
                    setFailedState(message)
                }
            })
        }
    }

    private fun configureOrganizationsView() {
        val context = this
        val organizationLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.organizationRecyclerView.layoutManager = organizationLayoutManager

        val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        val dividerDrawable = ContextCompat.getDrawable(context, R.drawable.organization_item_divider)
        // The !! throws if the divider drawable cannot be loaded.
        dividerItemDecoration.setDrawable(dividerDrawable!!)
        binding.organizationRecyclerView.addItemDecoration(dividerItemDecoration)

        binding.organizationRecyclerView.setHasFixedSize(true)

        // Rows are bound from organizationArrayList and highlighted by comparing their position
        // with selectedIndex.
        organizationRecyclerViewAdapter = object : RecyclerView.Adapter<BTOrganizationsActivityRecyclerViewHolder>() {
            override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): BTOrganizationsActivityRecyclerViewHolder {
                val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.bt_account_organizations_view_holder, viewGroup, false)
                return BTOrganizationsActivityRecyclerViewHolder(view)
            }

            override fun onBindViewHolder(viewHolder: BTOrganizationsActivityRecyclerViewHolder, position: Int) {
                // Uses adapterPosition rather than the position argument, for both the lookup and
                // the highlight check.
                val btOrganizationData = organizationArrayList[viewHolder.adapterPosition]
                viewHolder.organization = btOrganizationData
                viewHolder.initView()

                // Only the row at selectedIndex gets the selected background and every other row
                // gets the plain one, so rebinding all rows moves the highlight.
                if (selectedIndex == viewHolder.adapterPosition) {
                    viewHolder.contentView.setBackgroundResource(R.drawable.organization_item_selected_background)
                } else {
                    viewHolder.contentView.setBackgroundResource(R.drawable.organization_item_background)
                }

                viewHolder.itemView.setOnClickListener {
                    // notifyDataSetChanged rebinds every row, which clears the old highlight and
                    // draws the new one.
                    selectedIndex = viewHolder.adapterPosition
                    notifyDataSetChanged()
                }
            }

            override fun getItemCount(): Int {
                return organizationArrayList.size
            }
        }
        binding.organizationRecyclerView.adapter = organizationRecyclerViewAdapter
    }

    private fun hydrateOrganizationsList(organizations: ArrayList<BTOrganizationData>) {
        // A fresh list is built on each call, so repeated resumes do not duplicate rows.
        organizationArrayList = ArrayList()

        // For example, with selected id B and input [A active, B, C inactive, D active], the
        // result is [B, A, D]. The selected organization is kept even when inactive; the others
        // are kept only when active.
        if (btUser.selectedOrganization != null) {
            // The user's selected organization goes first, followed by the other active ones
            var btOrganizationData: BTOrganizationData? = null
            val organizationsTempArrayList = ArrayList<BTOrganizationData>()
            for (o in organizations) {
                if (o.id == btUser.selectedOrganization!!.id) {
                    btOrganizationData = o
                } else if (o.id != btUser.selectedOrganization!!.id && o.isActive) {
                    organizationsTempArrayList.add(o)
                }
            }

            // If no entry matched the selected id, this is still null and nothing is added for it.
            btOrganizationData?.let { organizationArrayList.add(it) }
            organizationArrayList.addAll(organizationsTempArrayList)
        } else {
            // With no selected organization, only the active entries are kept, in their input
            // order.
            val tempOrganizations = ArrayList<BTOrganizationData>()
            for (o in organizations) {
                if (o.isActive) {
                    tempOrganizations.add(o)
                }
            }
            organizationArrayList.addAll(tempOrganizations)
        }

        // The whole list was replaced, so every row is refreshed.
        organizationRecyclerViewAdapter.notifyDataSetChanged()
    }

    /**
     * Clears any earlier failure state and shows the spinner, then saves the organization for the
     * current user with their auth token. The request runs on the io scheduler and its result is
     * delivered on the main thread.
     */
    protected fun selectOrganization(organizationId: String) {
        removeFailedState()

        showActivityIndicator(true, false)
        organizationDisposable = BTUser().saveOrganization(
            this,
            btUser.id,
            organizationId,
            btUser.authToken
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(object : DisposableSingleObserver<BTUserData>() {
                override fun onSuccess(userData: BTUserData) {
                    // The success path waits for the spinner animation to complete before posting
                    // the profile refresh event, requesting a wallet card refresh and finishing.
                    // The screen stays up until the animation ends.
                    hideActivityIndicator(
                        true,
                        object : BTActivityIndicator.SpinnerAnimationCallback {
                            override fun onAnimationComplete() {
                                EventBus.getDefault().post(
                                    BTUserProfileEvent(
                                        BTEventAction.ACCOUNT_REFRESH_USER_VIEWS
                                    )
                                )

                                refreshWalletCardsEventPost(true)

                                finish()
                            }
                        })
                }

                override fun onError(throwable: Throwable) {
                    // The message is chosen the same way as in hydrate.
                    val message = if (throwable is BTException) {
                        throwable.localizedMessage
                    } else {
                        "We're having trouble processing your request. Please contact support@app.example if you continue to have this issue."
                    }

                    // On failure the spinner is hidden without the success animation, and the
                    // failure message is shown once that finishes. The screen stays open, so the
                    // user can try again.
                    hideActivityIndicator(
                        false,
                        object : BTActivityIndicator.SpinnerAnimationCallback {
                            override fun onAnimationComplete() {
                                setFailedState(message)
                            }
                        })
                }
            })
    }
}
