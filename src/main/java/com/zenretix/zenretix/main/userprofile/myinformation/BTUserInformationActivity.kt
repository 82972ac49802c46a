/*
 * Shows the signed-in user's account details as a list of rows and sends a tap on each row to the
 * screen that edits, adds or verifies that value. refreshFields rebuilds the rows from btUser, and
 * the inner adapter draws them. onCreate, onResume (after refreshUser succeeds) and an
 * ACCOUNT_REFRESH_USER_VIEWS bus event all end in refreshFields. The avatar comes from the new
 * image held in BTAppGlobals when one is set, or else from the user's image URL. A long press on
 * the photo button offers removal through a remote delete request. The activity registers with the
 * default EventBus in onCreate and unregisters in onDestroy, where it also disposes the pending
 * delete request.
 */
package com.zenretix.zenretix.main.userprofile.myinformation

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.afollestad.materialdialogs.MaterialDialog
import com.zenretix.zenretix.BTAppGlobals
import com.zenretix.zenretix.BTBaseActivity
import com.zenretix.zenretix.R
import com.zenretix.zenretix.btcomponents.BTNavigationHeader
import com.zenretix.zenretix.btcomponents.BTUserAvatar
import com.zenretix.zenretix.events.BTEventAction
import com.zenretix.zenretix.events.BTMainEvent
import com.zenretix.zenretix.events.BTUserInformationEvent
import com.zenretix.zenretix.events.BTUserProfileEvent
import com.zenretix.zenretix.lib.BTActivityIndicator
import com.zenretix.zenretix.lib.BTAlert
import com.zenretix.zenretix.lib.BTColor
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.sdk.api.users.BTContactMethodType
import com.zenretix.sdk.api.users.BTUser
import com.zenretix.sdk.api.users.BTUserData
import com.zenretix.sdk.lib.BTException

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import io.reactivex.rxjava3.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * btUser, refreshUser, showActivityIndicator, hideActivityIndicator, setFailedState and
 * disposeObserver are used below but not declared here; they come from BTBaseActivity.
 */
class BTUserInformationActivity : BTBaseActivity() {
    /**
     * Assigned in onCreate and read by the bus handler and the delete callbacks; reading it before
     * onCreate throws UninitializedPropertyAccessException.
     */
    lateinit var accountAvatar: BTUserAvatar
    /**
     * Replaced by a new list on every refreshFields call. The adapter and the click listener both
     * read this property directly, so replacing the reference is enough as long as
     * notifyDataSetChanged follows.
     */
    private var userInfoItems = ArrayList<BTUserInformationItem>()
    private lateinit var userInfoAdapter: BTUserInformationAdapter
    /**
     * Holds the in-flight profile picture deletion so onDestroy can hand it to disposeObserver; it
     * stays null until the first deletion starts.
     */
    private var deletePhotoDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before any findViewById below, or those lookups find nothing.
        setContentView(R.layout.bt_account_user_information_activity)
        // Registers only if this instance is not registered yet.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        val header = findViewById<BTNavigationHeader>(R.id.headerView)
        // The header's title and left button are force-unwrapped, so a layout without them throws
        // NullPointerException here.
        header.titleTextView!!.text = getString(R.string.title_profile)
        header.leftImageButton!!.setOnClickListener { finish() }
        BTUtils.setStatusBarTheme(this, true)
        accountAvatar = findViewById(R.id.accountAvatar)
        // Placeholder shown until the image source chosen further down replaces it.
        accountAvatar.setImageResource(R.drawable.icon_avatar_dude_lg_white)
        val editPhotoButton = findViewById<ConstraintLayout>(R.id.editPhotoButton)
        editPhotoButton.setOnClickListener {
            val intent = Intent(this@BTUserInformationActivity, BTEditProfilePictureActivity::class.java)
            // The imageUrl extra is added only when the user has a photo URL, so for a user
            // without one the editor receives no such extra.
            if (btUser.profileImageURL.isNotEmpty()) {
                intent.putExtra("imageUrl", btUser.profileImageURL)
            }
            startActivity(intent)
        }
        // The long press is consumed (returns true) only when there is a photo to remove; with no
        // photo URL it returns false and leaves the event unconsumed.
        editPhotoButton.setOnLongClickListener {
            if (btUser.profileImageURL.isNotEmpty()) {
                confirmDeletePhoto()
                return@setOnLongClickListener true
            }
            false
        }
        val listView = findViewById<ListView>(R.id.listView)
        userInfoAdapter = BTUserInformationAdapter(this)
        listView.adapter = userInfoAdapter
        // Rows are matched by their title text, so each title here must match the one built in
        // refreshFields exactly; a title with no branch makes the tap do nothing.
        listView.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            val item = userInfoItems[position]
            when (item.title) {
                "Phone" -> { // Phone
                    // Phone routing: zero numbers opens the add screen; exactly one unverified
                    // number opens verification for that value; anything else opens the full list.
                    // For example, one verified number, or two unverified numbers, both go to
                    // BTContactMethodsActivity.
                    if ((btUser.contactMethodPhoneNumbers.size == 0)) {
                        val intent = Intent(this@BTUserInformationActivity, BTAddContactMethodActivity::class.java)
                        intent.putExtra("contactMethodType", BTContactMethodType.PhoneNumber)
                        startActivity(intent)
                    } else if (btUser.contactMethodPhoneNumbers.size == 1 && !btUser.contactMethodPhoneNumbers[0].is_verified) {
                        val intent = Intent(this@BTUserInformationActivity, BTVerifyContactMethodActivity::class.java)
                        intent.putExtra("contactMethodType", BTContactMethodType.PhoneNumber)
                        intent.putExtra("contactMethodValue", btUser.contactMethodPhoneNumbers[0].value)
                        startActivity(intent)
                    } else {
                        val intent = Intent(this@BTUserInformationActivity, BTContactMethodsActivity::class.java)
                        intent.putExtra("contactMethodType", BTContactMethodType.PhoneNumber)
                        startActivity(intent)
                    }
                }
                "Email" -> { // Email
                    // Same three-way routing as the phone row, applied to email addresses: none, a
                    // single unverified one, or any other case.
                    if ((btUser.contactMethodEmailAddresses.size == 0)) {
                        val intent = Intent(this@BTUserInformationActivity, BTAddContactMethodActivity::class.java)
                        intent.putExtra("contactMethodType", BTContactMethodType.EmailAddress)
                        startActivity(intent)
                    } else if (btUser.contactMethodEmailAddresses.size == 1 && !btUser.contactMethodEmailAddresses[0].is_verified) {
                        val intent = Intent(this@BTUserInformationActivity, BTVerifyContactMethodActivity::class.java)
                        intent.putExtra("contactMethodType", BTContactMethodType.EmailAddress)
                        intent.putExtra("contactMethodValue", btUser.contactMethodEmailAddresses[0].value)
                        startActivity(intent)
                    } else {
                        val intent = Intent(this@BTUserInformationActivity, BTContactMethodsActivity::class.java)
                        intent.putExtra("contactMethodType", BTContactMethodType.EmailAddress)
                        startActivity(intent)
                    }
                }
                "Username" -> { // Username
                    val intent = Intent(this@BTUserInformationActivity, BTEditUsernameActivity::class.java)
                    startActivity(intent)
                }
                "Name" -> { // Name
                    val intent = Intent(this@BTUserInformationActivity, BTEditNameActivity::class.java)
                    startActivity(intent)
                }
                "Birthday" -> { // Birthday
                    // The editor opens only when the stored birthday equals "0000-00-00". Any
                    // other value, including an empty string, makes the tap do nothing.
                    if (btUser.birthday == "0000-00-00") {
                        val intent = Intent(this@BTUserInformationActivity, BTEditBirthdayActivity::class.java)
                        startActivity(intent)
                    }
                }
                "Zip Code" -> { // Zip Code
                    val intent = Intent(this@BTUserInformationActivity, BTEditZipCodeActivity::class.java)
                    startActivity(intent)
                }
                "Password" -> { // Password
                    val intent = Intent(this@BTUserInformationActivity, BTUpdatePasswordActivity::class.java)
                    startActivity(intent)
                }
            }
        }
        // A new image in BTAppGlobals takes precedence over the URL. If newProfileImage is set but
        // resizedNewProfileImage is null, nothing is loaded and the placeholder from above stays.
        if (BTAppGlobals.getInstance().newProfileImage != null) {
            BTAppGlobals.getInstance().resizedNewProfileImage?.let {
                accountAvatar.refreshProfileImageCache(it)
            }
        } else {
            accountAvatar.setImageUrl(btUser.profileImageURL, R.drawable.icon_avatar_dude_lg_white)
        }
        // Fills the rows from the btUser already in memory; onResume then refreshes the user and
        // fills them again.
        refreshFields()
    }

    /**
     * MAIN thread mode delivers this on the main thread, so the view updates below are allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBTUserInformationEvent(event: BTUserInformationEvent) {
        // Uses the same image choice as onCreate; without a new image it reloads the URL with the
        // placeholder drawable as fallback.
        if (event.eventAction == BTEventAction.ACCOUNT_REFRESH_PROFILE_PICTURE) {
            if (BTAppGlobals.getInstance().newProfileImage != null) {
                BTAppGlobals.getInstance().resizedNewProfileImage?.let {
                    accountAvatar.refreshProfileImageCache(it)
                }
            } else {
                accountAvatar.refreshProfileImageCache(btUser.profileImageURL, R.drawable.icon_avatar_dude_lg_white)
            }
        } else if (event.eventAction == BTEventAction.ACCOUNT_REFRESH_USER_VIEWS) {
            // Handler() binds to the current (main) looper, so the rebuild runs as a later
            // main-thread message rather than inside the bus dispatch.
            Handler().post { refreshFields() }
        }
    }

    override fun onResume() {
        super.onResume()
        // Rows are rebuilt only on success; on error they keep the values from the last refresh.
        refreshUser(object : BTBaseActivity.RefreshUserCallback {
            override fun onSuccess(userData: BTUserData) {
                refreshFields()
            }

            override fun onError(e: Throwable) {}
        })
        // Sent on every resume, not only the first display.
        BTAppGlobals.getInstance().trackEvent("Account_Information", "Screen_Account_Information_Displayed")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Guarded the same way as the registration in onCreate, so destroying an unregistered
        // instance does not fail.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // Hands the pending deletion, possibly null, to disposeObserver so its callbacks are not
        // left running against this destroyed activity.
        disposeObserver(deletePhotoDisposable)
    }

    private fun refreshFields() {
        // Insertion order is the display order: Name, Username, Birthday, Phone, Email, Zip Code,
        // Password.
        userInfoItems = ArrayList()
        userInfoItems.add(BTUserInformationItem(title = "Name", value = btUser.fullName, rightText = "", showRedDot = false, showDefaultColor = true))
        userInfoItems.add(BTUserInformationItem(title = "Username", value = "@" + btUser.userName, rightText = "", showRedDot = false, showDefaultColor = true))
        // "(none)" appears when the raw birthday is the "0000-00-00" value or empty, or when the
        // formatted text is empty; otherwise the formatted text is shown.
        val birthdayText = if (btUser.birthday == "0000-00-00" || btUser.birthday.isEmpty() || btUser.birthdayFormatted.isEmpty()) {
            "(none)"
        } else {
            btUser.birthdayFormatted
        }
        userInfoItems.add(BTUserInformationItem(title = "Birthday", value = birthdayText, rightText = "", showRedDot = false, showDefaultColor = true))
        val primaryPhone = btUser.contactMethodPrimaryPhoneNumber
        // Phone row: with no primary number the value is "(none)" and the right text is "add". An
        // unverified primary shows the verify string, and a verified one shows no right text. The
        // red dot comes from needToAddOrVerifyPhone.
        val primaryPhoneFormattedValue = if ((primaryPhone != null)) primaryPhone.formatted_value else "(none)"
        val primaryPhoneStatusText = if ((primaryPhone == null)) "add" else if (!primaryPhone.is_verified) getString(R.string.verify) else ""
        userInfoItems.add(BTUserInformationItem(title = "Phone", value = primaryPhoneFormattedValue, rightText = primaryPhoneStatusText, showRedDot = btUser.needToAddOrVerifyPhone(), showDefaultColor = true))
        val primaryEmail = btUser.contactMethodPrimaryEmailAddress
        // Email row follows the phone rules, using the primary email address and
        // needToAddOrVerifyEmail.
        val primaryEmailFormattedValue = if ((primaryEmail != null)) primaryEmail.formatted_value else "(none)"
        val primaryEmailStatusText = if ((primaryEmail == null)) "add" else if (!primaryEmail.is_verified) getString(R.string.verify) else ""
        userInfoItems.add(BTUserInformationItem(title = "Email", value = primaryEmailFormattedValue, rightText = primaryEmailStatusText, showRedDot = btUser.needToAddOrVerifyEmail(), showDefaultColor = true))
        // An empty zip code gives "(none)", the right text "add" and a red dot; a set one shows
        // the code with no right text and no dot.
        val zipCodeText = if ((btUser.registeredZipCode.isNotEmpty())) btUser.registeredZipCode else "(none)"
        val zipCodeStatusText = if ((btUser.registeredZipCode.isEmpty())) "add" else ""
        userInfoItems.add(BTUserInformationItem(title = "Zip Code", value = zipCodeText, rightText = zipCodeStatusText, showRedDot = btUser.registeredZipCode.isEmpty(), showDefaultColor = true))
        // With a password the row shows "******" and the change label in the default color.
        // Without one it shows "(none)" and the set label, and showDefaultColor is false, so the
        // adapter paints the label gray.
        val passwordStatusText = if (btUser.userHasPassword) getString(R.string.change) else getString(R.string.set)
        userInfoItems.add(BTUserInformationItem(title = "Password", value = if (btUser.userHasPassword) "******" else "(none)", rightText = passwordStatusText, showRedDot = btUser.needToSetPassword(), showDefaultColor = !btUser.userHasPassword))
        // Needed after swapping the list reference; without it the ListView keeps drawing the old
        // rows.
        userInfoAdapter.notifyDataSetChanged()
        // This activity subscribes only to BTUserInformationEvent, so these two events reach other
        // subscribers, which refresh the profile list and the account badge.
        var event = BTUserProfileEvent(BTEventAction.ACCOUNT_REFRESH_LISTVIEW)
        EventBus.getDefault().post(event)
        val event2 = BTMainEvent(BTEventAction.MAIN_REFRESH_ACCOUNT_BADGE)
        EventBus.getDefault().post(event2)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back finishes this screen directly; other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun confirmDeletePhoto() {
        val yesButtonTest = getString(R.string.yes)
        // Both buttons dismiss the dialog first; only the confirm button goes on to deletePhoto.
        BTAlert.showAlertOkCancel(this, "Remove your profile picture?", "", yesButtonTest, "No", object : BTAlert.AlertOkCancelCallback {
            override fun onOkButtonClick(dialog: MaterialDialog) {
                dialog.dismiss()
                deletePhoto()
            }

            override fun onCancelButtonClick(dialog: MaterialDialog) {
                dialog.dismiss()
            }
        })
    }

    private fun deletePhoto() {
        showActivityIndicator("removing profile picture...", BTColor.grayDarkColor(), false, true)
        // A new BTUser instance serves only as the client for this one request.
        val bitAvatarAPI = BTUser()
        // subscribeOn runs the request on the io scheduler, and observeOn delivers onSuccess and
        // onError on the main thread, so both may touch views.
        deletePhotoDisposable = bitAvatarAPI.deleteProfilePicture(this, btUser.id, btUser.authToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : DisposableSingleObserver<BTUserData>() {
                    // Waits for the spinner to finish hiding, then clears the global new image so
                    // later avatar loads fall back to the URL. It resets the avatar to the
                    // placeholder and posts ACCOUNT_REFRESH_PROFILE_PICTURE as a
                    // BTUserProfileEvent.
                    override fun onSuccess(userData: BTUserData) {
                        hideActivityIndicator(true, object : BTActivityIndicator.SpinnerAnimationCallback {
                            override fun onAnimationComplete() {
                                BTAppGlobals.getInstance().newProfileImage = null
                                accountAvatar.setImageResource(R.drawable.icon_avatar_dude_lg_white)
                                val event = BTUserProfileEvent(BTEventAction.ACCOUNT_REFRESH_PROFILE_PICTURE)
                                EventBus.getDefault().post(event)
                            }
                        })
                    }

                    override fun onError(e: Throwable) {
                        // A BTException's own localized message is shown as is; any other
                        // Throwable gets a fixed generic message.
                        val errorMessage = if (e is BTException) {
                            e.localizedMessage
                        } else {
                            "We're having trouble processing your request. Please contact support@company.example if you continue to have this issue."
                        }
                        // The failure state is set only after the spinner's hide animation
                        // completes.
                        hideActivityIndicator(false, object : BTActivityIndicator.SpinnerAnimationCallback {
                            override fun onAnimationComplete() {
                                setFailedState(errorMessage)
                            }
                        })
                    }
                })
    }

    /**
     * An inner class, so it reads the activity's current userInfoItems directly; getCount and
     * getView always reflect the latest list built by refreshFields.
     */
    inner class BTUserInformationAdapter(activity: AppCompatActivity) : BaseAdapter() {
        private val inflater: LayoutInflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun getCount(): Int {
            return userInfoItems.size
        }

        override fun getItem(position: Int): Any {
            return userInfoItems[position]
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        /**
         * Recycles convertView when given. A fresh view gets a ViewHolder stored in its tag, and a
         * recycled view reuses that holder instead of calling findViewById again.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val holder: ViewHolder
            var itemView = convertView
            if (itemView == null) {
                itemView = inflater.inflate(R.layout.bt_account_user_information_view_item, parent, false)
                holder = ViewHolder()
                holder.dotRedView = itemView.findViewById(R.id.redDotView)
                holder.titleTextView = itemView.findViewById(R.id.leftTextView)
                holder.valueTextView = itemView.findViewById(R.id.centerTextView)
                holder.rightTextView = itemView.findViewById(R.id.rightTextView)
                // Captures the label's original colors once, at inflation and before any
                // setTextColor. Recycled rows can then be restored; without this, a view reused
                // from the gray password row would keep gray text.
                holder.defaultRightColors = holder.rightTextView!!.textColors
                itemView.tag = holder
            } else {
                holder = itemView.tag as ViewHolder
            }
            val item = userInfoItems[position]
            holder.titleTextView!!.text = item.title
            holder.valueTextView!!.text = item.value
            holder.rightTextView!!.text = item.rightText
            // Both flags are nullable and force-unwrapped, so a null value would throw here; every
            // item built in refreshFields passes non-null values.
            if (!item.showDefaultColor!!) {
                holder.rightTextView!!.setTextColor(BTColor.grayMediumColor())
            } else {
                holder.rightTextView!!.setTextColor(holder.defaultRightColors!!)
            }
            if (item.showRedDot!!) {
                holder.dotRedView!!.visibility = View.VISIBLE
            } else {
                // INVISIBLE rather than GONE keeps the dot's layout space, so the row's other
                // views keep their layout whether or not the dot shows.
                holder.dotRedView!!.visibility = View.INVISIBLE
            }
            return itemView
        }

        /**
         * Caches one row's views and its default label colors, held in the row view's tag.
         */
        inner class ViewHolder {
            var titleTextView: TextView? = null
            var valueTextView: TextView? = null
            var rightTextView: TextView? = null
            var dotRedView: View? = null
            var defaultRightColors: ColorStateList? = null
        }

    }

    /**
     * One list row: the left title, the center value, the right status text, and the flags
     * controlling the red dot and the label color.
     */
    inner class BTUserInformationItem(val title: String, val value: String, val rightText: String, val showRedDot: Boolean?, val showDefaultColor: Boolean?)
}
