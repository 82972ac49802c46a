/*
 * Backs an invite-friends list with a BaseAdapter that also acts as a SectionIndexer for a side
 * bar. Two lists are kept: friendsList is what the rows show, and friendsArrayList is a full copy
 * made in init and updateFriendsList that filter always reads from, so a search can be undone.
 * filter rebuilds friendsList, turns showSectionHeader on or off (which switches section keys from
 * sortLetters to section), and may reveal the button handed in through setCustomPhoneNumberButton.
 * getView then styles each row by whether the friend is a Zenretix user, was already invited, or
 * has valid phone numbers.
 */
package com.zenretix.zenretix.main.userprofile.invitefriends

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.SectionIndexer
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.zenretix.zenretix.R
import com.zenretix.zenretix.btcomponents.BTUserAvatar
import com.zenretix.zenretix.contacts.BTContactsSideBar
import com.zenretix.zenretix.lib.BTColor
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.zenretix.lib.BTValidation
import com.zenretix.zenretix.lib.friends.BTFriendsManager
import com.zenretix.sdk.api.friends.BTFriendData
import java.util.Locale

/**
 * friendsList may be typed nullable but must be non-null here, because init copies it with a
 * non-null assertion.
 */
internal class BTInviteFriendsAdapter(act: AppCompatActivity, private var friendsList: MutableList<BTFriendData>?) : BaseAdapter(),
    SectionIndexer {
    private val inflater: LayoutInflater
    /**
     * Full unfiltered snapshot; filter only reads it, so clearing the query restores every entry.
     */
    private var friendsArrayList: ArrayList<BTFriendData>

    /**
     * True only while a non-empty query is active; it picks both the section key and whether
     * headers are drawn.
     */
    private var showSectionHeader = false
    private var customPhoneNumberButton: Button? = null


    init {

        inflater = act.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // Copy friendsList into friendsArrayList
        friendsArrayList = ArrayList(friendsList!!)
    }

    /**
     * After filter this is the filtered list, not the full snapshot.
     */
    internal fun getCurrentFriendsList(): MutableList<BTFriendData>? {
        return friendsList
    }

    /**
     * The new list is shown as given and also copied as the full snapshot; showSectionHeader keeps
     * whatever value the last filter left.
     */
    internal fun updateFriendsList(list: MutableList<BTFriendData>) {
        this.friendsList = list
        // Copy friendsList into friendsArrayList
        friendsArrayList = ArrayList<BTFriendData>()
        friendsArrayList.addAll(this.friendsList!!)
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        // Row count follows the displayed list, so it shrinks while a query is active.
        return friendsList!!.size
    }

    override fun getItem(position: Int): Any {
        return friendsList!![position]
    }

    override fun getItemId(position: Int): Long {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled convertView is reused as is; only a fresh inflate needs its child views
        // looked up.
        var view: View = convertView ?: inflater.inflate(
                R.layout.bt_account_invite_friends_item, parent, false
            )

        val holder: ViewHolder
        // The holder is made once per inflated view and stored in its tag, so recycled views skip
        // findViewById.
        if (convertView == null) {
            holder = ViewHolder()
            holder.letterTextView = view.findViewById(R.id.letterTextView)
            holder.itemTextView = view.findViewById(R.id.itemTextView)
            holder.item2TextView = view.findViewById(R.id.item2TextView)
            holder.contactsAvatar = view.findViewById(R.id.contactsAvatar)
            view.tag = holder
        } else {
            holder = view.tag as ViewHolder
        }

        // Set section header
        val section = getSectionForPosition(position)
        // A header is drawn only on the first row of its section, found by scanning from the top.
        // The position side uppercases while the section side does not, so a section starting with
        // "f" (code 102) never matches "F" (code 70) and that row gets no header.
        if (position == getPositionForSection(section) && this.showSectionHeader) {
            holder.letterTextView!!.visibility = View.VISIBLE

            // Set section title
            var title = "Zenretix Users"

            if (this.showSectionHeader) {
                // Rows whose sortLetters is "!" are titled "Zenretix Users"; all other sections are
                // titled "Friends".
                title = if (this.friendsList!![position].sortLetters != "!") {
                    "Friends"
                } else {
                    "Zenretix Users"
                }
            } else {
                title = if (this.friendsList!![position].sortLetters != "!") {
                    this.friendsList!![position].sortLetters
                } else {
                    "Zenretix Users"
                }
            }

            // Title is "Zenretix Users" for the "!" group and "Friends" for the rest.
            holder.letterTextView!!.text = title


        } else {
            // Clearing and hiding here stops a recycled view from keeping an old header.
            holder.letterTextView!!.text = ""
            holder.letterTextView!!.visibility = View.GONE

        }

        val friend = friendsList!![position]

        // Zenretix users are shown dimmed, with gray text and half-opacity avatars.
        if (friend.isZenretixUser) {
            holder.itemTextView!!.text = friend.full_name
            holder.item2TextView!!.setText(R.string.contacts_zenretix_user)
            holder.itemTextView!!.setTextColor(BTColor.grayLightColor())
            holder.item2TextView!!.setTextColor(BTColor.grayLightColor())
            holder.contactsAvatar?.let {
                // A non-empty image URL loads the picture with a fallback drawable; an empty URL
                // falls back to initials.
                if (friend.profile_image_url != "") {
                    it.setImageUrl(
                        friend.profile_image_url,
                        R.drawable.icon_avatar_dude_lg_white
                    )
                    it.avatarImageView!!.setBackgroundColor(BTColor.defaultProfileAvatarColor())
                } else {
                    BTUtils.setAvatarInitials(friend, it, BTColor.blueColor())
                }
            }
            // Each styling branch sets text, both colors and both alphas, because views are
            // recycled and a half-opacity row would otherwise carry over to the next friend.
            holder.contactsAvatar!!.avatarImageView!!.alpha = .5f
            holder.contactsAvatar!!.initilasImageView!!.alpha = .5f
        } else {
            holder.itemTextView!!.text = friend.full_name
            holder.contactsAvatar?.let {
                BTUtils.setAvatarInitials(friend, it, BTColor.blueColor())
            }

            // invitation_sent is asserted non-null; already invited contacts are dimmed like
            // Zenretix users.
            if (friend.invitation_sent!!) {
                holder.item2TextView!!.setText(R.string.contacts_invited)
                holder.itemTextView!!.setTextColor(BTColor.grayLightColor())
                holder.item2TextView!!.setTextColor(BTColor.grayLightColor())

                holder.contactsAvatar!!.avatarImageView!!.alpha = .5f
                holder.contactsAvatar!!.initilasImageView!!.alpha = .5f
            } else {
                // Only numbers that pass BTValidation count toward the row's state.
                var phoneNumbers: MutableList<String> = arrayListOf()
                friend.phone_numbers.forEach {
                    if (BTValidation.isPhoneNumberValid(it)) {
                        phoneNumbers.add(it)
                    }
                }


                // With no valid number the contact cannot be invited, so the row is dimmed with a
                // phone-required message.
                if (phoneNumbers.size == 0) {
                    holder.itemTextView!!.setTextColor(BTColor.grayLightColor())
                    holder.item2TextView!!.setTextColor(BTColor.grayLightColor())
                    holder.item2TextView!!.setText(R.string.phone_required_message)

                    holder.contactsAvatar!!.avatarImageView!!.alpha = .5f
                    holder.contactsAvatar!!.initilasImageView!!.alpha = .5f
                } else {
                    holder.itemTextView!!.setTextColor(BTColor.grayDarkColor())
                    holder.item2TextView!!.setTextColor(BTColor.grayMediumColor())

                    // Contact Method
                    if (phoneNumbers.size > 1) {
                        // Several valid numbers ask the user to choose; exactly one is shown
                        // formatted.
                        holder.item2TextView!!.setText(R.string.contacts_select_contact_method)
                    } else {
                        holder.item2TextView!!.text = BTUtils.formatPhoneNumber(phoneNumbers.get(0))
                    }

                    // Full opacity marks a row that can be invited.
                    holder.contactsAvatar!!.avatarImageView!!.alpha = 1f
                    holder.contactsAvatar!!.initilasImageView!!.alpha = 1f
                }
            }

        }

        return view

    }

    /**
     * Returns the character code of the first character, e.g. "!" gives 33; an empty key string
     * would throw on index 0.
     */
    override fun getSectionForPosition(position: Int): Int {
        val c = if (showSectionHeader) {
            this.friendsList!![position].section[0]
        } else {
            this.friendsList!![position].sortLetters[0]
        }

        return c.code
    }

    /**
     * Linear scan over the displayed rows that returns the first match, or -1 when no row starts
     * with that code.
     */
    override fun getPositionForSection(section: Int): Int {
        for (i in 0 until count) {
            val sortStr = if (showSectionHeader) {
                this.friendsList!![i].section
            } else {
                this.friendsList!![i].sortLetters
            }
            val firstChar = sortStr.uppercase(Locale.getDefault())[0]
            if (firstChar.code == section) {
                return i
            }
        }

        return -1
    }


    /**
     * One single-character string per BTContactsSideBar.charArray entry, in the same order, so
     * index always equals i.
     */
    override fun getSections(): Array<String> {
        val sections = Array(BTContactsSideBar.charArray!!.size) { "" }
        var index = 0
        for (i in BTContactsSideBar.charArray!!.indices) {
            sections[index++] = BTContactsSideBar.charArray!![i].toString()
        }

        return sections
    }

    /**
     * Filter
     */
    fun filter(charText: String) {

        // The query is lowercased once and compared against lowercased names.
        val charText = charText.lowercase(Locale.getDefault())
        // A fresh list is built so friendsArrayList is never changed by filtering.
        friendsList = ArrayList()

        // Hidden on every call and shown again only in the no-match phone case below.
        customPhoneNumberButton?.visibility = View.GONE
        if (charText.isEmpty()) {

            // An empty query restores the full list with headers off.
            this.showSectionHeader = false
            friendsList!!.addAll(friendsArrayList)
        } else {

            this.showSectionHeader = true

            for (friend in friendsArrayList) {
                // Pattern query alpha
                val firstNameLower = friend.first_name.lowercase(Locale.getDefault())
                val lastNameLower = friend.last_name.lowercase(Locale.getDefault())
                val fullNameLower = friend.full_name.lowercase(Locale.getDefault())
                // The "@" prefix lets a query such as "@ann" match; the next branch lets plain
                // "ann" match the username too.
                val usernameLower =
                    if (friend.username.length > 0) "@" + friend.username.lowercase(Locale.getDefault()) else ""
                if (firstNameLower.startsWith(charText) || lastNameLower.startsWith(charText) || fullNameLower.startsWith(
                        charText
                    ) || usernameLower.startsWith(charText)
                ) {
                    // prefix match on a name or the username
                    friendsList!!.add(friend)
                }
                // Username without the leading @
                else if (usernameLower.length > 0 && usernameLower.substring(1).startsWith(charText)) {
                    friendsList!!.add(friend)
                }
                // Pattern query phones
                else if (charText.matches("[0-9]+".toRegex()) && friend.phone_numbers.size > 0) {
                    // charText is already digits only here, so inputNumber equals it.
                    val inputNumber = charText.replace("[^0-9]*".toRegex(), "")

                    for (phone_number in friend.phone_numbers) {
                        // Formatted numbers are reduced to digits before the prefix test, so query
                        // "555" matches any number whose digits start with 555. A friend is added
                        // once per matching number.
                        val phoneNumber = BTUtils.formatPhoneNumber(phone_number).replace("[^0-9]*".toRegex(), "")
                        if (phoneNumber.startsWith(inputNumber)) {
                            friendsList!!.add(friend)
                        }

                    }
                }
            }

            // Keying by contact_source_id drops repeated adds; LinkedHashMap keeps the order of
            // first insertion.
            var map: LinkedHashMap<String, BTFriendData> = LinkedHashMap()
            for (friend in friendsList!!) {
                map.put(friend.contact_source_id, friend)
            }
            val btFriendsManager = BTFriendsManager()
            friendsList = btFriendsManager.groupZenretixUsers(ArrayList<BTFriendData>(map.values), true)

            // The custom button is offered only for queries of at least 10 characters with no
            // matches that pass phone validation, and only if a button was set.
            if (charText.length >= 10) {
                if (friendsList!!.size == 0 && BTValidation.isPhoneNumberValid(charText)) {
                    customPhoneNumberButton?.let {
                        it.visibility = View.VISIBLE
                        it.text = "Send to $charText"
                    }
                }
            }

        }

        notifyDataSetChanged()
    }

    /**
     * Must be called before filter for the custom phone button to be shown or hidden.
     */
    internal fun setCustomPhoneNumberButton(button: Button) {
        customPhoneNumberButton = button
    }

    /**
     * Caches the row's child views; fields stay null until getView fills them on inflation.
     */
    inner class ViewHolder {
        var letterTextView: TextView? = null
        var itemTextView: TextView? = null
        var item2TextView: TextView? = null
        var contactsAvatar: BTUserAvatar? = null
    }
}
