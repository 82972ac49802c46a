/*
 * Shows the user's push notification settings as a list of named toggles and sends each change to
 * the server. onCreate takes the settings list from btUser and attaches the inner adapter, which
 * reads the same notificationList field. A tap changes the entry in place before update sends it,
 * so the row shows the new state while the request runs. update adds each request to
 * updateDisposables, which onDestroy disposes. When a request fails, update flips the entry back
 * and redraws the list.
 */
package com.zenretix.zenretix.main.userprofile.notifications

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ToggleButton
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenretix.zenretix.BTBaseActivity
import com.zenretix.zenretix.R
import com.zenretix.zenretix.btcomponents.BTNavigationHeader
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.sdk.api.users.BTNotificationSettings
import com.zenretix.sdk.api.users.BTUser
import com.zenretix.sdk.api.users.BTUserData
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.ArrayList
import java.util.Objects

class BTPushNotificationsActivity : BTBaseActivity() {

    /**
     * Created in onCreate; update's callbacks dereference it with !!, so update must only run
     * after onCreate has finished.
     */
    private var notificationsAdapter: NotificationsAdapter? = null
    private val updateDisposables = CompositeDisposable()
    private var notificationList = ArrayList<BTNotificationSettings>()

    /**
     * Builds a new decoration on each read. Both requireNonNull and !! throw if the divider
     * drawable cannot be loaded, so a missing resource makes onCreate fail.
     */
    private val divider: DividerItemDecoration
        get() {
            val dividerItemDecoration =
                DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
            dividerItemDecoration.setDrawable(
                Objects.requireNonNull(
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.default_recycler_view_divider
                    )!!
                )
            )
            return dividerItemDecoration
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        setContentView(R.layout.bt_account_push_notifications_activity)

        // The adapter and update's error path both read this field, so it has to be set before the
        // adapter is attached below.
        notificationList = btUser.notificationSettings

        val headerView = findViewById<BTNavigationHeader>(R.id.headerView)
        headerView.titleTextView!!.text = getString(R.string.title_push_notifications)
        headerView.leftImageButton!!.setOnClickListener { finish() }

        BTUtils.setStatusBarTheme(this, true)

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.setHasFixedSize(true)
        val verticalLayoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView.layoutManager = verticalLayoutManager
        recyclerView.addItemDecoration(divider)

        notificationsAdapter = NotificationsAdapter()
        // Ids are the row positions (see getItemId). setHasStableIds must come before the adapter
        // is set on the RecyclerView, which rejects the change once the adapter has observers.
        notificationsAdapter!!.setHasStableIds(true)
        recyclerView.adapter = notificationsAdapter
    }

    /**
     * The back key closes the screen directly; every other key goes to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Every update subscription is held in updateDisposables and released here.
        disposeCompositeObserver(updateDisposables)
    }

    inner class NotificationsAdapter : RecyclerView.Adapter<BTPushNotificationsViewHolder>() {

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): BTPushNotificationsViewHolder {
            return BTPushNotificationsViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.bt_account_push_notifications_activity_list_item,
                    parent,
                    false
                )
            )
        }

        override fun onBindViewHolder(holder: BTPushNotificationsViewHolder, position: Int) {
            // Reads the holder's current adapter position rather than the position argument.
            val notificationObject = notificationList[holder.adapterPosition]

            holder.nameTextView.text = notificationObject.name
            holder.toggleButton.isChecked = notificationObject.value
            // The listener is replaced on every bind, so a recycled row acts on the entry it now
            // shows. The entry is changed before the request, so the data matches the toggle while
            // the call is pending.
            holder.toggleButton.setOnClickListener {
                notificationObject.value = (it as ToggleButton).isChecked
                update(notificationObject.key, notificationObject.value)
            }
        }

        override fun getItemCount(): Int = notificationList.size

        override fun getItemId(position: Int) = position.toLong()
    }

    /**
     * Update API call
     */
    fun update(key: String, value: Boolean?) {

        // Runs the request on an io thread and delivers the result on the main thread, where the
        // adapter may be touched.
        updateDisposables.add(BTUser()
            .updateNotificationSettings(
                context = this,
                user_id = btUser.id,
                key = key,
                value = value,
                auth_token = btUser.authToken
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(object : DisposableSingleObserver<BTUserData>() {
                override fun onSuccess(userData: BTUserData) {
                    notificationsAdapter!!.notifyDataSetChanged()
                }

                // Reverts the change made on tap. If a tap set an entry to true and the call
                // fails, the first entry with that key is set back to false, and the redraw
                // unchecks its toggle. With a null value nothing is reverted, and a key missing
                // from the list is ignored.
                override fun onError(e: Throwable) {
                    if (value != null) {
                        notificationList.firstOrNull { it.key == key }?.value = !value
                    }
                    notificationsAdapter!!.notifyDataSetChanged()
                }
            }))
    }
}
