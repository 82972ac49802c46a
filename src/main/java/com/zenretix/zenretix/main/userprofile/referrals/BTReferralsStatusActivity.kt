/*
 * Shows the signed-in user's referral statuses in a vertical list. onCreate inflates the binding,
 * and configure wires up the header, the message, the list and an inline adapter. onResume then
 * loads data each time the screen returns. It copies the app-wide cached list when that list has
 * entries, or else fetches from the user API on an io thread and delivers the result on the main
 * thread. The adapter reads referralsStatusArray directly, so each load replaces that list and
 * then calls notifyDataSetChanged. The companion handler closes the screen on message 0 until
 * onDestroy clears it.
 */
package com.zenretix.zenretix.main.userprofile.referrals

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenretix.zenretix.BTAppGlobals
import com.zenretix.zenretix.BTBaseActivity
import com.zenretix.zenretix.R
import com.zenretix.zenretix.databinding.BtAccountReferralsStatusActivityBinding
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.sdk.api.users.BTReferralsStatus
import com.zenretix.sdk.api.users.BTUser
import com.zenretix.sdk.lib.BTException
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import io.reactivex.rxjava3.schedulers.Schedulers

class BTReferralsStatusActivity : BTBaseActivity() {
    private lateinit var binding: BtAccountReferralsStatusActivityBinding
    private lateinit var referralsRecyclerViewAdapter: RecyclerView.Adapter<*>
    /**
     * Each load assigns a new list rather than changing this one in place; the adapter reads this
     * field on every call, so it sees the new list.
     */
    private var referralsStatusArray = ArrayList<BTReferralsStatus>()

    /**
     * The fetch in progress, if any. It is disposed before a new fetch starts and in onDestroy, so
     * its callbacks stop reaching the views.
     */
    private var disposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = BtAccountReferralsStatusActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        configure()
    }

    private fun configure() {
        setHandler()

        binding.headerView.leftImageButton?.setOnClickListener { finish() }
        BTUtils.setStatusBarTheme(this, true)

        binding.messageTextView.text = BTUtils.highlightPartOfString(
            getString(R.string.account_referral_status_message),
            "perks",
            BTUtils.fontRoundMediumItalic(this)
        )

        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.referralsRecyclerView.layoutManager = layoutManager

        val dividerItemDecoration = DividerItemDecoration(this, RecyclerView.VERTICAL)
        // The !! throws if the divider drawable cannot be loaded.
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.referral_item_divider)!!)

        binding.referralsRecyclerView.addItemDecoration(dividerItemDecoration)
        // This tells the RecyclerView that changes to its items do not alter its own size.
        binding.referralsRecyclerView.setHasFixedSize(true)

        referralsRecyclerViewAdapter = object : RecyclerView.Adapter<BTReferralsStatusActivityRecyclerViewHolder>() {

            override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): BTReferralsStatusActivityRecyclerViewHolder {
                val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.bt_account_referrals_status_view_holder, viewGroup, false)

                return BTReferralsStatusActivityRecyclerViewHolder(view)
            }

            override fun onBindViewHolder(viewHolder: BTReferralsStatusActivityRecyclerViewHolder, position: Int) {
                // The status must be assigned before initView, which draws from invitedUser.
                viewHolder.invitedUser = referralsStatusArray[viewHolder.adapterPosition]
                viewHolder.initView()
            }

            override fun getItemCount(): Int {
                return referralsStatusArray.size
            }

        }

        binding.referralsRecyclerView.adapter = referralsRecyclerViewAdapter

        // The empty view stays hidden until a fetch returns zero entries; its image is dimmed to
        // half opacity.
        binding.emptyView.visibility = View.GONE
        binding.emptyViewImageView.alpha = 0.5f
    }

    private fun setHandler() {
        // Only what == 0 finishes the activity, but every message is reported as handled by
        // returning true.
        handler = Handler { message: Message ->
            if (message.what == 0) {
                finish()
            }
            true
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back finishes the screen and consumes the event; every other key goes to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        disposeObserver(disposable)
        handler = null
    }

    override fun onResume() {
        super.onResume()

        // This runs on every resume, so returning to the screen reloads from the cache or the
        // network.
        getReferralsStatus()
    }

    private fun getReferralsStatus() {
        // The cache path skips the spinner and leaves the empty view as it was; copying into a new
        // list keeps later changes to the global list out of the adapter until the next resume.
        if (BTAppGlobals.instance.referralsStatusArray.size > 0) {
            referralsStatusArray = ArrayList()
            referralsStatusArray.addAll(BTAppGlobals.instance.referralsStatusArray)
            referralsRecyclerViewAdapter.notifyDataSetChanged()
        }
        else
        {
            // The spinner is hidden again in both onSuccess and onError.
            showNonBlockingActivityIndicator(binding.rootLayout)

            // This drops an earlier request, for example one from a previous resume, so only one
            // result updates the list.
            disposeObserver(disposable)
            disposable = BTUser()
                .getReferralsStatus(this, btUser.id, btUser.authToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : DisposableSingleObserver<ArrayList<BTReferralsStatus>>() {
                    override fun onSuccess(result: ArrayList<BTReferralsStatus>) {
                        hideNonBlockingActivityIndicator()

                        referralsStatusArray = ArrayList()
                        // For example, 0 entries clear the list and show the empty view, while 3
                        // entries hide it and show 3 rows.
                        if (result.size == 0) {
                            binding.emptyView.visibility = View.VISIBLE
                        } else {
                            binding.emptyView.visibility = View.GONE
                            referralsStatusArray.addAll(result)
                        }

                        referralsRecyclerViewAdapter.notifyDataSetChanged()
                    }

                    override fun onError(e: Throwable) {
                        hideNonBlockingActivityIndicator()

                        // A BTException shows its own localized message; any other throwable gets
                        // the fixed generic text.
                        val errorMessage =
                            if (e is BTException)
                                e.localizedMessage
                            else
                                "We're having trouble processing your request. Please contact support@company.example if you continue to have this issue."

                        setFailedState(errorMessage)
                    }
                })
        }
    }

    companion object {
        /**
         * Lives in the companion, so it is shared by every instance of this activity and reachable
         * without a reference to one.
         */
        var handler: Handler? = null
    }
}
