/*
 * Shows the user's phone numbers or email addresses in a list where rows can be made primary, sent
 * to verification or deleted; the contactMethodType extra chooses which. onResume reloads
 * contactMethodsArrayList from btUser, and the inner adapter binds rows straight from that list.
 * Deletion runs in stages: performDelete records the position and triggers a row change animation,
 * and the custom item animator's finish callback then calls removeContactMethod, which sends the
 * delete request and drops the row on a later main-thread turn. Making a method primary updates
 * the flags at once and reverts them if the request fails, and pending requests are disposed with
 * the activity. A static handler lets other code finish this screen or refresh its list by
 * message.
 */
package com.zenretix.zenretix.main.userprofile.myinformation

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenretix.zenretix.BTAppGlobals
import com.zenretix.zenretix.BTBaseActivity
import com.zenretix.zenretix.R
import com.zenretix.zenretix.btcomponents.BTNavigationHeader
import com.zenretix.zenretix.events.BTEventAction
import com.zenretix.zenretix.events.BTUserInformationEvent
import com.zenretix.zenretix.lib.BTColor
import com.zenretix.zenretix.lib.BTRecyclerViewSwipeHelper
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.sdk.api.users.BTContactMethodType
import com.zenretix.sdk.api.users.BTUser
import com.zenretix.sdk.api.users.BTUserContactMethodsData
import com.zenretix.sdk.api.users.BTUserData

import com.transitionseverywhere.Slide
import com.transitionseverywhere.TransitionManager

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.ArrayList
import java.util.HashMap
import java.util.Objects

import org.greenrobot.eventbus.EventBus

class BTContactMethodsActivity : BTBaseActivity() {
    private var contactMethodsAdapter: ContactMethodsAdapter? = null
    private var contactMethodsRecyclerView: RecyclerView? = null
    internal var headerView: BTNavigationHeader? = null
    /**
     * Backing list for the adapter. refreshList replaces it with one of btUser's lists, and rows,
     * swipe rules and deletes all index into it by adapter position.
     */
    var contactMethodsArrayList = ArrayList<BTUserContactMethodsData>()
    /**
     * Set from the intent in onCreate. PhoneNumber selects the phone texts and events, and any
     * other value selects the email ones.
     */
    internal var contactMethodType =
        BTContactMethodType.PhoneNumber
    /**
     * While true, bound rows show a delete icon on every non-primary row. The header button
     * toggles it and refreshList resets it.
     */
    private var isEdit: Boolean? = false
    private val contactMethodDisposable =
        CompositeDisposable()
    /**
     * Row index waiting for removal, written by performDelete and read by the item animator.
     */
    private var currentDeletePosition: Int? = -1
    /**
     * Set by performDelete and cleared by the item animator, so only the first animation to finish
     * after a delete request removes a row.
     */
    private var deleteItem: Boolean? = false

    /**
     * Builds a fresh vertical divider on each read. The null checks throw if the drawable resource
     * cannot be loaded.
     */
    private val divider: DividerItemDecoration
        get() {
            val dividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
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
        setContentView(R.layout.bt_account_contact_methods_activity)

        headerView = findViewById(R.id.headerView)
        headerView!!.leftImageButton!!.setOnClickListener { finish() }

        BTUtils.setStatusBarTheme(this, true)

        val addButton = findViewById<ConstraintLayout>(R.id.addButton)
        val addTextView = findViewById<TextView>(R.id.addTextView)

        val i = intent
        // The extra is required: a missing bundle throws here. The type decides every title,
        // request parameter and tracked event below.
        contactMethodType = i.extras!!.getSerializable("contactMethodType") as BTContactMethodType

        // Any type other than PhoneNumber gets the email title and button text.
        if (contactMethodType === BTContactMethodType.PhoneNumber) {
            headerView!!.titleTextView!!.setText(R.string.contact_methods_phone_title)
            addTextView.setText(R.string.contact_methods_phone_button_title)
        } else {
            headerView!!.titleTextView!!.setText(R.string.contact_methods_email_title)
            addTextView.setText(R.string.contact_methods_email_button_title)
        }

        contactMethodsRecyclerView = findViewById(R.id.contactMethodsRecyclerView)
        contactMethodsRecyclerView!!.setHasFixedSize(true)
        val linearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        contactMethodsRecyclerView!!.layoutManager = linearLayoutManager
        contactMethodsRecyclerView!!.addItemDecoration(divider)

        contactMethodsAdapter = ContactMethodsAdapter()

        // getItemId supplies these ids, and it returns the row position.
        contactMethodsAdapter!!.setHasStableIds(true)
        contactMethodsRecyclerView!!.adapter = contactMethodsAdapter

        // Each swiped row exposes a single red Delete button, which goes through the same
        // performDelete path as the edit-mode icon.
        val swipe = object : BTRecyclerViewSwipeHelper(this, contactMethodsRecyclerView!!) {

            override fun instantiateUnderlayButton(
                viewHolder: RecyclerView.ViewHolder,
                underlayButtons: MutableList<UnderlayButton>
            ) {
                underlayButtons.add(
                    UnderlayButton(
                        this@BTContactMethodsActivity,
                        "Delete",
                        0,
                        BTColor.getColor("#FF3C30"),
                        object : UnderlayButtonClickListener {
                            override fun onClick(pos: Int) {
                                performDelete(pos)
                            }
                        })
                )
            }

            override fun getSwipeDirs(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ): Int {
                // Primary methods return 0, so they cannot be swiped and never offer the delete
                // button. Other rows keep the helper's default directions.
                if (viewHolder is BTContactMethodsViewHolder) {
                    val contactMethod = contactMethodsArrayList[viewHolder.getAdapterPosition()]
                    return if (contactMethod.is_primary) {
                        0
                    } else super.getSwipeDirs(recyclerView, viewHolder)
                }
                return super.getSwipeDirs(recyclerView, viewHolder)
            }
        }
        swipe.setButtonWidth(BTUtils.dpToPx(this, 80))

        // Removes the pending item once its highlight animation has finished
        contactMethodsRecyclerView!!.itemAnimator = object : DefaultItemAnimator() {
            override fun onAnimationFinished(viewHolder: RecyclerView.ViewHolder) {
                // The flag makes this one-shot: other finishing animations, such as those from
                // notifyDataSetChanged, do nothing unless a delete is pending.
                if (deleteItem!!) {
                    deleteItem = false
                    contactMethodsAdapter!!.removeContactMethod(
                        contactMethodsArrayList[currentDeletePosition!!],
                        currentDeletePosition
                    )
                }
            }
        }

        // Toggles edit mode and rebinds all rows so onBindViewHolder shows or hides the delete
        // icons.
        headerView!!.rightTextButton!!.setOnClickListener {
            if (isEdit!!) {
                isEdit = false
                headerView!!.rightTextButton!!.text = "Edit"
            } else {
                isEdit = true
                headerView!!.rightTextButton!!.text = "Done"
            }
            contactMethodsAdapter!!.notifyDataSetChanged()
        }

        // Opens the add screen for the same type. A new entry appears only through refreshList
        // when onResume runs again.
        addButton.setOnClickListener {
            val addContactMethod =
                Intent(this@BTContactMethodsActivity, BTAddContactMethodActivity::class.java)
            addContactMethod.putExtra("contactMethodType", contactMethodType)
            this@BTContactMethodsActivity.startActivity(addContactMethod)
        }

        setHandler()
    }

    /**
     * Message 0 finishes the activity and message 1 reloads the list. Any other code does nothing
     * but is still reported as handled.
     */
    private fun setHandler() {
        handler = Handler(Handler.Callback {
            when (it.what) {
                0 -> finish()
                1 -> refreshList()
            }
            true
        })
    }

    /**
     * Back finishes the activity directly and consumes the key.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Disposing cancels pending requests so their callbacks no longer touch this activity. The
     * static handler is emptied and nulled so posted messages cannot reach a destroyed screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposeCompositeObserver(contactMethodDisposable)
        handler?.removeCallbacksAndMessages(null)
        handler = null
    }

    /**
     * Reloads on every return to the foreground, including after the add and verify screens
     * started here. A display event is tracked only for the two known types.
     */
    override fun onResume() {
        super.onResume()
        refreshList()

        if (contactMethodType === BTContactMethodType.PhoneNumber) {
            BTAppGlobals.instance.trackEvent(
                "Account_Information",
                "Screen_Account_Information_Phone_Numbers_Displayed"
            )
        } else if (contactMethodType === BTContactMethodType.EmailAddress) {
            BTAppGlobals.instance.trackEvent(
                "Account_Information",
                "Screen_Account_Information_Email_Addresses_Displayed"
            )
        }
    }

    /**
     * Takes the list for the current type from btUser, leaves edit mode and rebinds. The Edit
     * button needs more than one method: with 2 methods it shows "Edit", while with 1 or 0 it is
     * hidden but keeps its space.
     */
    private fun refreshList() {
        isEdit = false

        if (contactMethodType === BTContactMethodType.PhoneNumber)
            contactMethodsArrayList = btUser.contactMethodPhoneNumbers
        else
            contactMethodsArrayList = btUser.contactMethodEmailAddresses

        contactMethodsAdapter!!.notifyDataSetChanged()

        if (contactMethodsArrayList.size > 1) {
            headerView!!.rightTextButton!!.visibility = View.VISIBLE
            headerView!!.rightTextButton!!.text = "Edit"
        } else {
            headerView!!.rightTextButton!!.visibility = View.INVISIBLE
        }
    }

    /**
     * Flags change before the request so the row updates at once, and the loop clears only the
     * first primary it finds. If contactMethod is already primary, it becomes previousPrimary, is
     * cleared and set again. On failure the rollback sets it false and then true, so it stays
     * primary.
     */
    internal fun makePrimary(contactMethod: BTUserContactMethodsData) {

        var previousPrimary: BTUserContactMethodsData? = null
        for (method in contactMethodsArrayList) {
            if (method.is_primary) {
                previousPrimary = method
                method.is_primary = false
                break
            }
        }

        contactMethod.is_primary = true
        contactMethodsAdapter!!.notifyDataSetChanged()

        // The server identifies the method by its type name and raw value, not by its list
        // position.
        val parameters = HashMap<String, String>()
        parameters["contact_method_type"] = contactMethodType.toString()
        parameters["contact_method_value"] = contactMethod.value

        // The request runs on the io scheduler and its callbacks on the main thread. The
        // disposable is kept so onDestroy can cancel it.
        contactMethodDisposable.add(
            BTUser().makePrimaryContactMethod(
                this,
                btUser.getId(),
                parameters,
                btUser.getAuthToken()
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : DisposableSingleObserver<BTUserData>() {
                    // Local flags already match the new state, so success only tells other views
                    // to refresh and records the event.
                    override fun onSuccess(response: BTUserData) {
                        EventBus.getDefault().post(
                            BTUserInformationEvent(
                                BTEventAction.ACCOUNT_REFRESH_USER_VIEWS
                            )
                        )

                        if (contactMethodType === BTContactMethodType.PhoneNumber) {
                            BTAppGlobals.instance.trackEvent(
                                "Account_Information",
                                "Account_Information_Changed_Primary_Phone_Number"
                            )
                        } else if (contactMethodType === BTContactMethodType.EmailAddress) {
                            BTAppGlobals.instance.trackEvent(
                                "Account_Information",
                                "Account_Information_Changed_Primary_Email_Address"
                            )
                        }
                    }

                    // Restores both flags to their state before the tap.
                    override fun onError(e: Throwable) {
                        contactMethod.is_primary = false
                        previousPrimary?.is_primary = true
                        contactMethodsAdapter!!.notifyDataSetChanged()
                    }
                })
        )
    }

    /**
     * Only marks the row. notifyItemChanged schedules a change animation, and the animator's
     * finish callback does the removal. Setting the flag after the notify still works because the
     * animation runs on a later layout pass. Both the swipe button and the edit-mode icon call
     * this.
     */
    internal fun performDelete(position: Int?) {
        currentDeletePosition = position
        contactMethodsAdapter!!.notifyItemChanged(currentDeletePosition!!)
        deleteItem = true
    }

    /**
     * removeContactMethod has already queued the local removal, so success only notifies other
     * views and tracks the event.
     */
    private fun delete(value: String) {
        val parameters = HashMap<String, String>()
        parameters["contact_method_type"] = contactMethodType.toString()
        parameters["contact_method_value"] = value

        contactMethodDisposable.add(
            BTUser().deleteContactMethod(this, btUser.getId(), parameters, btUser.getAuthToken())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : DisposableSingleObserver<BTUserData>() {
                    override fun onSuccess(response: BTUserData) {
                        EventBus.getDefault().post(
                            BTUserInformationEvent(
                                BTEventAction.ACCOUNT_REFRESH_USER_VIEWS
                            )
                        )

                        if (contactMethodType === BTContactMethodType.PhoneNumber) {
                            BTAppGlobals.instance.trackEvent(
                                "Account_Information",
                                "Account_Information_Deleted_Phone_Number"
                            )
                        } else if (contactMethodType === BTContactMethodType.EmailAddress) {
                            BTAppGlobals.instance.trackEvent(
                                "Account_Information",
                                "Account_Information_Deleted_Email_Address"
                            )
                        }
                    }

                    override fun onError(e: Throwable) {
                        // The method is still on the server: reload the list so its row comes back.
                        refreshList()
                    }
                })
        )
    }

    companion object {
        /**
         * Static, so one slot serves every instance. onCreate installs it and onDestroy clears it,
         * leaving it null once the activity is destroyed.
         */
        var handler: Handler? = null
    }

    inner class ContactMethodsAdapter : RecyclerView.Adapter<BTContactMethodsViewHolder>() {

        public override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): BTContactMethodsViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.bt_account_contact_methods_activity_list_item, parent, false)
            return BTContactMethodsViewHolder(itemView)
        }

        /**
         * Right-side cases: verified primary shows the primary text in gray with the teal check.
         * Verified non-primary shows empty gray text with the light gray check. Unverified primary
         * shows the verify text in red with the teal check. Unverified non-primary shows verify in
         * red with no icon.
         */
        override fun onBindViewHolder(holder: BTContactMethodsViewHolder, position: Int) {
            val contactMethod = contactMethodsArrayList[holder.getAdapterPosition()]

            holder.leftTextView.text = contactMethod.formatted_value

            if (contactMethod.is_verified || contactMethod.is_primary) {
                holder.rightTextView.text =
                    if (contactMethod.is_primary)
                        this@BTContactMethodsActivity.getString(R.string.primary_method)
                    else
                        ""
                // This second assignment replaces the primary text with the verify text whenever
                // the method is unverified.
                holder.rightTextView.text =
                    if (!contactMethod.is_verified)
                        this@BTContactMethodsActivity.getString(R.string.verify)
                    else
                        holder.rightTextView.text.toString()
                holder.rightTextView.setTextColor(
                    if (contactMethod.is_verified)
                        BTColor.grayDarkColor()
                    else
                        BTColor.redColor()
                )

                holder.rightImageView.setImageResource(
                    if (contactMethod.is_primary)
                        R.drawable.icon_circle_check_teal
                    else
                        R.drawable.icon_circle_check_lightest_gray
                )
                holder.rightImageView.visibility = View.VISIBLE
            } else {
                holder.rightTextView.text = getString(R.string.verify)
                holder.rightTextView.setTextColor(BTColor.redColor())
                holder.rightImageView.setImageDrawable(null)
                holder.rightImageView.visibility = View.GONE
            }

            // The delete icon appears only in edit mode and never on the primary row.
            if (isEdit!!)
                if (!contactMethod.is_primary)
                    holder.leftImageView.visibility = View.VISIBLE
                else
                    holder.leftImageView.visibility = View.GONE
            else
                holder.leftImageView.visibility = View.GONE

            holder.leftImageView.setOnClickListener { performDelete(holder.getAdapterPosition()) }

            // The listener keeps the item bound here. Verified rows become primary, and others
            // open verification with the type and value extras.
            holder.itemView.setOnClickListener {
                if (contactMethod.is_verified)
                    makePrimary(contactMethod)
                else {
                    val verifyIntent = Intent(
                        this@BTContactMethodsActivity,
                        BTVerifyContactMethodActivity::class.java
                    )
                    verifyIntent.putExtra("contactMethodType", contactMethodType)
                    verifyIntent.putExtra("contactMethodValue", contactMethod.value)
                    this@BTContactMethodsActivity.startActivity(verifyIntent)
                }
            }
        }

        override fun getItemCount(): Int {
            return contactMethodsArrayList.size
        }

        /**
         * Sends the delete request first, then posts the list change to the RecyclerView's queue
         * so it runs after the current animator callback returns. The item is removed by object,
         * so position only drives the notifications.
         */
        fun removeContactMethod(contactMethod: BTUserContactMethodsData, position: Int?) {
            delete(contactMethod.value)
            contactMethodsRecyclerView!!.post {
                contactMethodsArrayList.remove(contactMethod)
                notifyDataSetChanged()
                notifyItemRemoved(position!!)
                // Rebinds every row from the removed index onward so their positions match the
                // shortened list. For example, removing index 1 from 4 rows rebinds rows 1 to 2.
                notifyItemRangeChanged(position!!, contactMethodsArrayList.size - position)

                // Animates the header as the Edit button's visibility follows the new count.
                TransitionManager.beginDelayedTransition(headerView!!, Slide(Gravity.END))
                headerView!!.rightTextButton!!.visibility =
                    if (contactMethodsArrayList.size > 1)
                        View.VISIBLE
                    else
                        View.INVISIBLE
            }
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }
    }
}
