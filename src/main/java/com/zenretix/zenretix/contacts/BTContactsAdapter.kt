/*
 * Backs a contacts list: friendsList is what the list shows, while friendsArrayList is a separate
 * copy that filter searches. getView renders each row with a recycled ViewHolder: Zenretix users
 * get name, @username and avatar, and other contacts get name plus a phone summary that is dimmed
 * when no valid number exists. The SectionIndexer methods map rows to sections by the character
 * code of the first letter of section (when showSectionHeader is true) or of sortLetters, and
 * getView uses this to place headers. filter and insertPeople both turn showSectionHeader on,
 * rebuild and deduplicate the list, then call notifyDataSetChanged.
 */
package com.zenretix.zenretix.contacts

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
import com.zenretix.zenretix.lib.BTColor
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.zenretix.lib.BTValidation
import com.zenretix.zenretix.lib.friends.BTFriendsManager
import com.zenretix.sdk.api.friends.BTFriendData
import java.util.Locale

/**
 * friendsList must be non-null when the adapter is built, because init dereferences it with !!.
 */
class BTContactsAdapter(act: AppCompatActivity, private var friendsList: MutableList<BTFriendData>?) : BaseAdapter(), SectionIndexer {

    private val inflater: LayoutInflater
    /**
     * Stays false until filter or insertPeople runs; it decides whether headers are shown and
     * whether sections come from section or sortLetters.
     */
    private var showSectionHeader: Boolean = false
    /**
     * filter searches this copy. Only init and updateFriendsList refill it.
     */
    private var friendsArrayList: ArrayList<BTFriendData>?
    private var customPhoneNumberButton: Button? = null

    inner class ViewHolder {
        var letterTextView: TextView? = null
        var itemTextView: TextView? = null
        var item2TextView: TextView? = null
        var contactsAvatar: BTUserAvatar? = null
    }

    init {
        inflater = act.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        friendsArrayList = ArrayList<BTFriendData>()
        friendsArrayList!!.addAll(friendsList!!)
    }

    internal fun getCurrentFriendsList() : List<BTFriendData>?{
        return friendsList
    }

    internal fun updateFriendsList(list : MutableList<BTFriendData>) {
        friendsList = list
        friendsArrayList = ArrayList<BTFriendData>()
        // Both lists are replaced together, so a later filter searches the new contacts.
        friendsArrayList!!.addAll(friendsList!!)
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return friendsList!!.size
    }

    override fun getItem(position: Int): Any {
        return friendsList!![position]
    }

    override fun getItemId(position: Int): Long {
        // Every row reports the same id, 0.
        return 0
    }

    override fun getView(position: Int, convertViewParam: View?, parent: ViewGroup): View {
        var convertView = convertViewParam
        val viewHolder: ViewHolder?
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.bt_contacts_item, parent, false)
            viewHolder = ViewHolder()
            viewHolder!!.letterTextView = convertView!!.findViewById(R.id.letterTextView)
            viewHolder!!.itemTextView = convertView.findViewById(R.id.itemTextView)
            viewHolder!!.item2TextView = convertView.findViewById(R.id.item2TextView)
            viewHolder!!.contactsAvatar = convertView.findViewById(R.id.contactsAvatar)
            convertView.tag = viewHolder
        } else {
            // A recycled row already carries its ViewHolder in the tag set when it was first
            // inflated.
            viewHolder = convertView.tag as ViewHolder
        }

        // If we need to add a seaction, show the section positions
        if (position == getPositionForSection(getSectionForPosition(position)) && showSectionHeader) {
            // Set the section
            viewHolder.letterTextView!!.visibility = View.VISIBLE
            // The sort letter "!" marks the Zenretix users group; every other sort letter falls under
            // "Friends".
            val sectionTitle = if (showSectionHeader) {
                if (friendsList!![position].sortLetters != "!") "Friends" else "Zenretix Users"
            } else {
                if (friendsList!![position].sortLetters != "!") friendsList!![position].sortLetters else "Zenretix Users"
            }
            // A row gets a header only when it is the first row whose section code equals its own,
            // e.g. the first row starting with "!". Later rows in that section take the else
            // branch.
            viewHolder.letterTextView!!.text = sectionTitle
        } else {
            // Text and visibility are both reset because a recycled view may still hold a previous
            // row's header.
            viewHolder.letterTextView!!.text = ""
            viewHolder.letterTextView!!.visibility = View.GONE
        }

        val person = friendsList!![position]
        if (person.isZenretixUser) {
            // An empty URL falls back to blue initials instead of a remote image.
            if (person.profile_image_url != "") {
                viewHolder.contactsAvatar!!.setImageUrl(person.profile_image_url, R.drawable.icon_avatar_dude_lg_white)
                viewHolder.contactsAvatar!!.avatarImageView!!.setBackgroundColor(BTColor.defaultProfileAvatarColor())
            } else {
                val contactsAvatar = viewHolder.contactsAvatar
                if (contactsAvatar != null) {
                    BTUtils.setAvatarInitials(person, contactsAvatar, BTColor.blueColor())
                }
            }

            viewHolder.itemTextView!!.text = person.full_name
            viewHolder.item2TextView!!.text = "@" + person.username
            viewHolder.itemTextView!!.setTextColor(BTColor.grayDarkColor())
            viewHolder.item2TextView!!.setTextColor(BTColor.grayMediumColor())

            // Alpha is reset to full because a recycled view may have been dimmed to .5 by a
            // contact without a valid number.
            viewHolder.contactsAvatar!!.avatarImageView!!.alpha = 1f
            viewHolder.contactsAvatar!!.initilasImageView!!.alpha = 1f
        } else {
            val contactsAvatar = viewHolder.contactsAvatar
            if (contactsAvatar != null) {
                BTUtils.setAvatarInitials(person, contactsAvatar, BTColor.blueColor())
            }

            viewHolder.itemTextView!!.text = person.full_name
            // Only numbers that pass isPhoneNumberValid count toward the three display cases
            // below.
            val validPhoneNumbers = ArrayList<String>()
            for (phoneNumber in person.phone_numbers) {
                if (BTValidation.isPhoneNumberValid(phoneNumber)) {
                    validPhoneNumbers.add(phoneNumber)
                }
            }

            if (validPhoneNumbers.size > 1) {
                viewHolder.item2TextView!!.setText(R.string.contacts_select_contact_method)
                viewHolder.itemTextView!!.setTextColor(BTColor.grayDarkColor())
                viewHolder.item2TextView!!.setTextColor(BTColor.grayMediumColor())
                viewHolder.contactsAvatar!!.avatarImageView!!.alpha = 1f
                viewHolder.contactsAvatar!!.initilasImageView!!.alpha = 1f
            } else if (validPhoneNumbers.size == 1) {
                viewHolder.item2TextView!!.text = BTUtils.formatPhoneNumber(validPhoneNumbers.get(0))
                viewHolder.itemTextView!!.setTextColor(BTColor.grayDarkColor())
                viewHolder.item2TextView!!.setTextColor(BTColor.grayMediumColor())
                viewHolder.contactsAvatar!!.avatarImageView!!.alpha = 1f
                viewHolder.contactsAvatar!!.initilasImageView!!.alpha = 1f
            } else {
                // With no valid number, both texts turn light gray and the avatar drops to half
                // opacity.
                viewHolder.item2TextView!!.setText(R.string.phone_required_message)
                viewHolder.itemTextView!!.setTextColor(BTColor.grayLightColor())
                viewHolder.item2TextView!!.setTextColor(BTColor.grayLightColor())
                viewHolder.contactsAvatar!!.avatarImageView!!.alpha = .5f
                viewHolder.contactsAvatar!!.initilasImageView!!.alpha = .5f
            }
        }

        return convertView
    }

    // ----------------------------------------------------
    // For the side bar
    // ----------------------------------------------------
    // Important for side bar scrolling
    override fun getSectionForPosition(position: Int): Int {
        if (showSectionHeader) {
            // The section is the character code of the first letter, e.g. "A" gives 65 and "!"
            // gives 33. An empty section or sortLetters would throw here.
            return friendsList!![position].section.get(0).toInt()
        } else {
            return friendsList!![position].sortLetters.get(0).toInt()
        }
    }

    override fun getPositionForSection(section: Int): Int {
        // Linear scan that returns the first row whose first character code equals section, or -1
        // when no row matches.
        for (i in 0..count - 1) {
            val sortStr = if (showSectionHeader) {
                friendsList!![i].section
            } else {
                friendsList!![i].sortLetters
            }
            // The first character is uppercased before comparing, while getSectionForPosition uses
            // it as stored.
            val firstChar = sortStr.toUpperCase(Locale.getDefault()).get(0)
            if (firstChar.toInt() == section) {
                return i
            }
        }

        return -1
    }

    override fun getSections(): Array<String> {

        // Builds one single-character string for each character of BTContactsSideBar.charArray, in
        // the same order.
        val sections = Array<String>(BTContactsSideBar.charArray!!.size, { i -> "" })
        for (i in BTContactsSideBar.charArray!!.indices) {
            sections[i] = BTContactsSideBar.charArray!![i].toString()
        }

        return sections
    }
    // ----------------------------------------------------


    // Filters the contacts by name, username or phone number
    fun filter(charText: String) {
        // Each call starts from an empty friendsList built from friendsArrayList, and it hides the
        // custom number button until the end decides otherwise.
        var charText = charText
        charText = charText.toLowerCase(Locale.getDefault())
        friendsList = ArrayList()
        if (customPhoneNumberButton != null) {
            customPhoneNumberButton!!.visibility = View.GONE
        }

        showSectionHeader = true

        for (p in friendsArrayList!!) {
            val firstName = p.first_name.toLowerCase(Locale.getDefault())
            val lastName = p.last_name.toLowerCase(Locale.getDefault())
            val fullName = p.full_name.toLowerCase(Locale.getDefault())
            var username = ""
            if (p.username.length != 0) {
                username = "@" + p.username.toLowerCase(Locale.getDefault())
            }

            // Matching is by prefix on the lowercased names, so "jo" matches "John Smith" by first
            // or full name, and "@jo" matches username "jordan".
            if (firstName.startsWith(charText) || lastName.startsWith(charText) || fullName.startsWith(charText) || username.startsWith(charText)) {
                friendsList!!.add(p)
            } else if (username.length > 0 && username.substring(1).startsWith(charText)) {
                friendsList!!.add(p)
            } else if (charText.matches("[0-9]+".toRegex()) && p.phone_numbers.size > 0) {
                // Numbers
                // Trim the phone number to allow for formatting to match.
                val digits = charText.replace("[^0-9]*".toRegex(), "")
                // Each number is formatted and then stripped to digits, so a number whose digits
                // begin with 555 matches the query "555". A contact with two matching numbers is
                // added twice and collapsed by the map below.
                for (phoneNumber in p.phone_numbers) {
                    val formattedPhoneNumber = BTUtils.formatPhoneNumber(phoneNumber).replace("[^0-9]*".toRegex(), "")
                    if (formattedPhoneNumber.startsWith(digits)) {
                        friendsList!!.add(p)
                    }
                }
            }
        }

        // Make sure there are on repeats of friends
        val hash = LinkedHashMap<String, BTFriendData>()
        for (friend in friendsList!!) {
            // LinkedHashMap keeps the order in which each contact_source_id first appeared, but
            // the last friend put under that id is the one kept.
            hash.put(friend.contact_source_id, friend)
        }
        //TODO: this will cause issues if there are two contacts with the same contactid on the phone
        friendsList = BTFriendsManager().groupZenretixUsers(ArrayList(hash.values))

        // Show the message for entering a phone number
        if (charText.length >= 10) {
            // The button appears only for a query of at least 10 characters with no matches that
            // BTValidation accepts as a phone number. Its title then reads "Send to " followed by
            // the query.
            if (friendsList!!.size == 0 && BTValidation.isPhoneNumberValid(charText)) {
                if (customPhoneNumberButton != null) {
                    customPhoneNumberButton!!.visibility = View.VISIBLE
                    val title = "Send to " + charText
                    customPhoneNumberButton!!.text = title
                }
            }
        }

        notifyDataSetChanged()
    }

    fun insertPeople(people: ArrayList<BTFriendData>) {
        showSectionHeader = true
        // People are appended to the displayed list only, not to friendsArrayList, so a later
        // filter call does not search them.
        friendsList!!.addAll(people)
        val hash = LinkedHashMap<String, BTFriendData>()
        for (friend in friendsList!!) {
            // Deduplicated by username, so entries sharing a username collapse into one row.
            // Contacts without a username are keyed by contact_source_id instead.
            val key = if (friend.username.isEmpty()) "\u0000" + friend.contact_source_id else friend.username
            hash.put(key, friend)
        }
        // The deduplicated values, in first-seen key order, go through groupZenretixUsers before
        // they become the displayed list.
        friendsList = BTFriendsManager().groupZenretixUsers(ArrayList(hash.values))
        notifyDataSetChanged()
    }

    internal fun setCustomPhoneNumberButton(button: Button) {
        // Until this is called, filter skips all button handling because the field is null.
        customPhoneNumberButton = button
    }
}
