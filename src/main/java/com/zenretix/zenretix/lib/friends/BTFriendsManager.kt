/*
 * Syncs the phone's contacts with the Zenretix server and keeps a merged, sorted friends list in
 * the local Realm database. syncContacts reads the device contacts and reports them. It then
 * uploads them in chunks of 500, one request at a time, and when the chunks finish or one fails it
 * fetches the related friends from the server. hydrate splits that server result into Zenretix
 * users and plain contacts, merges and sorts them, emits the merged list and replaces the
 * BTSavedFriends table with it. The sync steps share the mutable lists and chunk counter held in
 * fields, and the context and btUser fields must be set through the two-argument constructor
 * before any server call. Every callback runs on the Android main thread.
 */
package com.zenretix.zenretix.lib.friends

import android.content.Context
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.sdk.api.friends.BTFriend
import com.zenretix.sdk.api.friends.BTFriendData
import com.zenretix.sdk.datastore.BTUserDataStore
import com.google.common.collect.Lists
import com.google.gson.Gson
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import io.reactivex.rxjava3.schedulers.Schedulers
import io.realm.Realm
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class BTFriendsManager {

    /**
     * Set true only once the chunked import starts, and set false by importComplete, by a failed
     * device read, or when there are no contacts.
     */
    var syncInProgress = false
    /**
     * Collects every subscription started here. Nothing in this class disposes it, and clearing or
     * disposing it cancels any pending step of a sync or a search.
     */
    val contactsCompositeDisposable: CompositeDisposable = CompositeDisposable()
    /**
     * Holds the device contacts from the latest read. Later it also receives the non-Zenretix
     * entries of the server result, and mergedFriendsList replaces it with a copy that has
     * duplicates removed.
     */
    private var nonZenretixFriends = ArrayList<BTFriendData>()
    /**
     * Rebuilt from empty on every hydrate, so it only ever holds the latest server result.
     */
    private var zenretixFriends = ArrayList<BTFriendData>()
    /**
     * Each chunk has at most chunkSize contacts, and chunkCtr is the index of the chunk currently
     * being uploaded.
     */
    private var friendsListToSync: List<List<BTFriendData>> = mutableListOf()
    /**
     * Set only by the two-argument constructor. The import, related-friends, hydrate and search
     * paths read this field and the next one, so they throw UninitializedPropertyAccessException
     * when the manager was built with no arguments.
     */
    private lateinit var btUser: BTUserDataStore
    private lateinit var context: Context
    /**
     * For example, 1,234 contacts split into chunks of 500, 500 and 234, which means three
     * sequential import requests.
     */
    private val chunkSize: Int = 500
    /**
     * Counts the chunks whose import succeeded, and doubles as the index of the next chunk to
     * send.
     */
    private var chunkCtr: Int = 0

    /**
     * Leaves context and btUser unset, so only the Realm methods, sortContacts and
     * groupZenretixUsers can be used on an instance built this way.
     */
    constructor()

    constructor(context: Context, userDataStore: BTUserDataStore) {
        this.context = context
        this.btUser = userDataStore
    }

    fun getSavedFriendsCount(): Int? {
        // The return inside the block leaves the whole function, and use still closes the Realm
        // instance on the way out. A number is always returned even though the type allows null.
        return Realm.getDefaultInstance().use {
            val results = it.where(BTSavedFriends::class.java).findAll()
            return results.size
        }
    }

    /**
     * Copies each Realm row into a plain BTFriendData so the results stay usable after the Realm
     * closes. Phone numbers and email addresses are stored as JSON array text written by
     * saveFriends with Gson, and are parsed back here.
     */
    fun getSavedFriends(): ArrayList<BTFriendData> {
        return Realm.getDefaultInstance().use {
            val results = it.where(BTSavedFriends::class.java).findAll()
            val localResults = ArrayList<BTFriendData>()
            for (savedFriend in results) {
                val friend = BTFriendData()
                friend.id = savedFriend.id
                friend.contact_source_id = savedFriend.contact_source_id
                friend.first_name = savedFriend.first_name
                friend.last_name = savedFriend.last_name
                friend.username = savedFriend.username

                val phone_numbers: ArrayList<String> = arrayListOf()
                try {
                    // If the stored text does not parse, the exception is only logged and this
                    // friend keeps an empty phone list rather than being skipped.
                    val phoneNumbers = JSONArray(savedFriend.phone_numbers)
                    if (phoneNumbers.length() > 0) {
                        for (i in 0 until phoneNumbers.length()) {
                            phone_numbers.add(phoneNumbers.getString(i))
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                friend.phone_numbers = phone_numbers


                val email_addresses: ArrayList<String> = arrayListOf()
                try {
                    // Same rule as the phone numbers: unparsable text gives an empty email list.
                    val emailAddresses = JSONArray(savedFriend.email_addresses)
                    if (emailAddresses.length() > 0) {
                        for (i in 0 until emailAddresses.length()) {
                            email_addresses.add(emailAddresses.getString(i))
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                friend.email_addresses = email_addresses
                friend.matching_user_id = savedFriend.matching_user_id
                friend.profile_image_url = savedFriend.profile_image_url
                // Every row read here must have sortLetters, because a null value throws
                // NullPointerException out of the whole method. saveFriends copies sortLetters
                // from each friend it writes.
                friend.sortLetters = savedFriend.sortLetters!!
                friend.invitation_sent = savedFriend.invitation_sent
                localResults.add(friend)
            }
            return localResults
        }
    }

    /**
     * The context argument is used only for reading the device contacts. The later import and
     * fetch steps use the context field set by the constructor.
     */
    fun syncContacts(
        context: Context,
        callBack: SyncContactsCallback?
    ) {
        contactsCompositeDisposable.add(
            BTFriend().syncDeviceContacts(context)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : DisposableSingleObserver<ArrayList<BTFriendData>>() {
                    // A failed device read sends nothing to the server and reports only
                    // onSyncError.
                    override fun onError(e: Throwable) {
                        syncInProgress = false
                        callBack?.onSyncError(e)
                    }

                    override fun onSuccess(data: ArrayList<BTFriendData>) {
                        // nonZenretixFriends is the same list instance as data, which is also passed
                        // to onSyncSuccess. hydrateNonZenretixFriends later appends to it without
                        // resetting it.
                        nonZenretixFriends = data
                        if (nonZenretixFriends.size > 0) {
                            // The callback gets the raw device contacts before any upload has
                            // happened.
                            callBack?.onSyncSuccess(nonZenretixFriends)

                            // Import contacts but first split into manageable chunks
                            friendsListToSync = mutableListOf<List<BTFriendData>>()
                            chunkCtr = 0
                            // Lists.partition returns consecutive views over data rather than
                            // copies. For example, 1,001 contacts give chunk sizes 500, 500 and 1.
                            friendsListToSync =
                                Lists.partition(data, chunkSize)
                            if (friendsListToSync.isNotEmpty()) {
                                syncInProgress = true
                                // Uploads only the first chunk here. Each later chunk is started
                                // from the success handler in importFriends, so at most one import
                                // request is pending at a time.
                                importFriends(friendsListToSync[chunkCtr], callBack)
                            }
                        } else {
                            // An empty device read also wipes the saved friends table, so
                            // getSavedFriends returns nothing afterwards.
                            clearAllSavedFriends()
                            syncInProgress = false
                            callBack?.onSyncNoContacts()
                        }
                    }
                })
        )
    }

    /**
     * Builds the JSON payload for one chunk and posts it with btUser's id and auth token. On
     * success it calls itself with the next chunk until chunkCtr reaches the number of chunks.
     */
    private fun importFriends(
        arrayList: List<BTFriendData>,
        callBack: SyncContactsCallback?
    ) {
        // Each entry looks like {"last_name", "synced_from":"mobile_device", "source_id",
        // "first_name", "contact_methods":[...]}. In contact_methods, all email_address objects
        // come before all phone_number objects.
        val friends = JSONArray()
        try {
            for (i in 0 until arrayList.size) {
                val friendData: JSONObject = JSONObject()
                friendData.put("last_name", arrayList[i].last_name)
                friendData.put("synced_from", "mobile_device")
                friendData.put("source_id", arrayList[i].contact_source_id)
                friendData.put("first_name", arrayList[i].first_name)

                val contactMethods = JSONArray()
                if (arrayList[i].email_addresses.size > 0) {
                    for (j in 0 until (arrayList[i].email_addresses.size)) {
                        val contactMethodsData: JSONObject = JSONObject()
                        contactMethodsData.put("type", "email_address")
                        contactMethodsData.put("value", arrayList[i].email_addresses[j])
                        contactMethods.put(contactMethodsData)
                    }
                }

                if (arrayList[i].phone_numbers.size > 0) {
                    for (j in 0 until (arrayList[i].phone_numbers.size)) {
                        val contactMethodsData: JSONObject = JSONObject()
                        contactMethodsData.put("type", "phone_number")
                        contactMethodsData.put("value", arrayList[i].phone_numbers[j])
                        contactMethods.put(contactMethodsData)
                    }
                }

                // A contact with no emails and no phone numbers is sent without a contact_methods
                // key at all.
                if (contactMethods.length() > 0) {
                    friendData.put("contact_methods", contactMethods)
                }
                friends.put(friendData)
            }

            // The server's reply data is not used. Only whether the request succeeded decides the
            // next step.
            contactsCompositeDisposable.add(
                BTFriend().importFriends(
                    context,
                    btUser.id,
                    friends,
                    btUser.authToken
                )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(object : DisposableSingleObserver<ArrayList<BTFriendData>>() {
                        // The error object is not passed to any callback. The caller hears about
                        // this sync only through the result of getRelatedFriends.
                        override fun onError(e: Throwable) {
                            // Importing a chunk failed: stop importing and fetch related friends anyway
                            importComplete()
                            getRelatedFriends(callBack)
                        }

                        override fun onSuccess(data: ArrayList<BTFriendData>) {
                            // With three chunks, successive successes move chunkCtr to 1, 2 and 3.
                            // At 3 it equals the chunk count and the chain stops.
                            chunkCtr++
                            if (chunkCtr == friendsListToSync.size) {
                                // All chunks imported - sync finished.
                                importComplete()
                                getRelatedFriends(callBack)
                            } else {
                                importFriends(friendsListToSync[chunkCtr], callBack)
                            }
                        }
                    })
            )
        } catch (e: JSONException) {
            // If building the payload throws, the exception is only logged. No request is sent for
            // this chunk and no callback fires.
            e.printStackTrace()
        }
    }

    /**
     * Runs in two stages: first the server list, then hydrate on it. A failure at either stage
     * reaches onImportError.
     */
    private fun getRelatedFriends(callBack: SyncContactsCallback?) {
        contactsCompositeDisposable.add(
            BTFriend().getRelatedFriends(context, btUser.id, btUser.authToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : DisposableSingleObserver<ArrayList<BTFriendData>>() {
                    override fun onError(e: Throwable) {
                        callBack?.onImportError(e)
                    }

                    override fun onSuccess(result: ArrayList<BTFriendData>) {
                        // hydrate is subscribed inside the first success handler, so it runs only
                        // after the server list has arrived.
                        contactsCompositeDisposable.add(
                            hydrate(result)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .subscribeWith(object :
                                    DisposableSingleObserver<ArrayList<BTFriendData>>() {
                                    override fun onError(e: Throwable) {
                                        callBack?.onImportError(e)
                                    }

                                    override fun onSuccess(friends: ArrayList<BTFriendData>) {
                                        callBack?.onImportSuccess(friends)
                                    }

                                })
                        )
                    }
                })
        )

    }

    /**
     * Single.create runs its block on the subscribing thread, which is an io thread here. The
     * merged list is emitted before saveFriends runs, so onImportSuccess may run on the main
     * thread while the Realm write is still in progress.
     */
    internal fun hydrate(result: ArrayList<BTFriendData>): Single<ArrayList<BTFriendData>> {
        return Single.create { emitter ->
            try {
                // hydrateZenretixFriends resets zenretixFriends, but hydrateNonZenretixFriends appends to
                // the device contacts already held. mergedFriendsList depends on both being filled
                // first.
                hydrateZenretixFriends(result)
                hydrateNonZenretixFriends(result)
                val contacts: ArrayList<BTFriendData> = mergedFriendsList()
                emitter.onSuccess(contacts)
                saveFriends(contacts)
            } catch (e: Exception) {
                // tryOnError delivers the error only if nothing has been emitted yet. Once
                // onSuccess has fired, an exception from saveFriends reaches no observer.
                emitter.tryOnError(e)
            }
        }
    }

    /**
     * Gives each non-Zenretix entry a section letter taken from the first letter of its first
     * name, or of its last name when the first name is empty. For example, "anna" gives "A", an
     * empty first name with "smith" gives "S", "Émile" gives "#" because É is outside [A-Z], and
     * both names empty gives "#".
     */
    private fun hydrateNonZenretixFriends(result: ArrayList<BTFriendData>) {
        if (result.size > 0) {
            for (element in result) {
                if (!element.isZenretixUser) {
                    val sSortKey = if (element.first_name == "") {
                        if (element.last_name == "") {
                            ""
                        } else {
                            // Uppercasing follows the device locale. Under a Turkish locale, for
                            // example, "i" becomes "İ", which fails [A-Z] and falls to "#".
                            element.last_name.substring(0, 1).uppercase(Locale.getDefault())
                        }
                    } else {
                        element.first_name.substring(0, 1).uppercase(Locale.getDefault())
                    }

                    var sortLetters = ""
                    if (sSortKey.matches("[A-Z]".toRegex())) {
                        sortLetters = sSortKey
                    } else {
                        sortLetters = "#"
                    }
                    element.sortLetters = sortLetters
                    nonZenretixFriends.add(element)
                }
            }
        }
    }

    /**
     * Keeps only the Zenretix users who are not the signed-in btUser, then removes entries that
     * share a username.
     */
    private fun hydrateZenretixFriends(result: ArrayList<BTFriendData>) {
        zenretixFriends = arrayListOf()
        if (result.size > 0) {
            for (element in result) {
                if (element.isZenretixUser) {
                    if (!element.isCurrentUser(btUser)) {
                        // "!" marks Zenretix users, as distinct from the letter and "#" keys given to
                        // contacts.
                        element.sortLetters = "!"
                        zenretixFriends.add(element)
                    }
                }
            }
            removeDuplicateZenretixFriends()
        }
    }

    private fun removeDuplicateZenretixFriends() {
        // A LinkedHashMap keeps the position where a key was first seen, but a later duplicate
        // overwrites its value. So [A(u1), B(u2), C(u1)] becomes [C, B], and all null usernames
        // share one key.
        val map = LinkedHashMap<String?, BTFriendData>()
        for (friend in zenretixFriends)
            map[friend.username] = friend
        zenretixFriends = ArrayList(map.values)
    }

    private fun removeDuplicateNonZenretixFriends() {
        // Works like the username version but keys on full_name, so two different contacts with
        // the same full name collapse into the last one seen.
        val map = LinkedHashMap<String?, BTFriendData>()
        for (friend in nonZenretixFriends)
            map[friend.full_name] = friend
        nonZenretixFriends = ArrayList(map.values)
    }

    /**
     * Puts the Zenretix friends first, then the contacts that remain after phone matching, and
     * sorts the result. Numbers on both sides pass through BTUtils.formatPhoneNumber before
     * comparing. The work grows with contacts × their numbers × Zenretix friends × their numbers.
     */
    private fun mergedFriendsList(): ArrayList<BTFriendData> {
        removeDuplicateNonZenretixFriends()
        val cloneFriendsList = ArrayList<BTFriendData>()
        // When there are no Zenretix friends, the matching step is skipped and every deduplicated
        // contact is kept.
        if (zenretixFriends.size > 0) {
            cloneFriendsList.addAll(zenretixFriends)
            val mergedContactList = ArrayList<BTFriendData>()
            // Collect contacts sharing a phone number with a Zenretix friend
            for (element: BTFriendData in nonZenretixFriends) {
                for (localNumber in element.phone_numbers) {
                    for (zenretixFriendsElement in zenretixFriends) {
                        for (remoteNumber in zenretixFriendsElement.phone_numbers) {
                            if (BTUtils.formatPhoneNumber(localNumber) == BTUtils.formatPhoneNumber(
                                    remoteNumber
                                )
                            ) {
                                mergedContactList.add(element)
                            }
                        }
                    }
                }
            }
            // A device contact whose number matches a Zenretix friend is dropped, so only the Zenretix
            // entry is shown for that person.
            if (mergedContactList.size > 0) {
                for (element in mergedContactList) {
                    nonZenretixFriends.remove(element)
                }
            }
        }
        cloneFriendsList.addAll(nonZenretixFriends)
        // The sort compares only first_name, ignoring case, so "!" sections are not kept together.
        // Because sortWith is stable, when names are equal the Zenretix entries added first stay
        // ahead of contacts.
        sortContacts(cloneFriendsList)
        return cloneFriendsList
    }

    /**
     * Clears the chunk state and the in-progress flag. It runs both after the last successful
     * chunk and after the first failed one.
     */
    private fun importComplete() {
        friendsListToSync = mutableListOf()
        chunkCtr = 0
        syncInProgress = false
    }


    /**
     * Sorts in place by first_name, ignoring case, so "bob" sorts before "Carl". An empty first
     * name sorts ahead of all others.
     */
    fun sortContacts(friends: ArrayList<BTFriendData>) {
        friends.sortWith(object : Comparator<BTFriendData> {
            override fun compare(objectFirst: BTFriendData, objectSec: BTFriendData): Int {
                return objectFirst.first_name.compareTo(objectSec.first_name, true)
            }
        })
    }


    /**
     * Deletes every BTSavedFriends row in one transaction that runs synchronously on the calling
     * thread.
     */
    fun clearAllSavedFriends() {
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction { transactionRealm ->
                transactionRealm.delete(BTSavedFriends::class.java)
            }
        }
    }

    /**
     * Called from hydrate on the io thread. Each friend becomes a new row, with its phone and
     * email lists serialised by Gson into the JSON array text that getSavedFriends parses back.
     */
    private fun saveFriends(arrayList: ArrayList<BTFriendData>) {

        // The synchronous delete finishes before the synchronous insert runs, so the saved table is
        // fully replaced, never mixed.
        clearAllSavedFriends()
        val gson = Gson()

        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction { transactionRealm ->
                for (friend in arrayList) {
                    val btSavedFriends =
                        transactionRealm.createObject(BTSavedFriends::class.java)
                    btSavedFriends.id = friend.id
                    btSavedFriends.contact_source_id = friend.contact_source_id
                    btSavedFriends.first_name = friend.first_name
                    btSavedFriends.last_name = friend.last_name
                    btSavedFriends.username = friend.username
                    btSavedFriends.phone_numbers = gson.toJson(friend.phone_numbers)
                    btSavedFriends.email_addresses = gson.toJson(friend.email_addresses)
                    btSavedFriends.matching_user_id = friend.matching_user_id
                    btSavedFriends.profile_image_url = friend.profile_image_url
                    btSavedFriends.sortLetters = friend.sortLetters
                    btSavedFriends.invitation_sent = friend.invitation_sent
                }
            }
        }
    }

    /**
     * key is a BTSavedFriends field name passed to Realm's equalTo, as in updateFriend("id",
     * someId). Only the first matching row is marked invitation_sent, and no match changes
     * nothing.
     */
    fun updateFriend(key: String, value: String) {
        try {
            Realm.getDefaultInstance().use { realm ->
                realm.executeTransaction { transactionRealm ->
                    val result = transactionRealm.where(BTSavedFriends::class.java)
                        .equalTo(key, value)
                        .findFirst()
                    result?.invitation_sent = true

                }
            }
        } catch (e: Exception) {
            // Realm errors, such as one for a field name the schema lacks, are only logged here.
            e.printStackTrace()
        }
    }

    /**
     * By default the Zenretix users come first. For example, [c1, z1, c2, z2] becomes [z1, z2, c1,
     * c2], or [c1, c2, z1, z2] with bottom set to true.
     */
    fun groupZenretixUsers(arrayList: ArrayList<BTFriendData>, bottom: Boolean = false): ArrayList<BTFriendData> {
        val array: ArrayList<BTFriendData>
        if (bottom) {
             // false sorts before true, so bottom puts Zenretix users last. The sort is stable and
             // returns a new list, leaving the input unchanged.
             array = ArrayList(arrayList.sortedBy { it.isZenretixUser })

        } else {
           // sortedByDescending is also stable and also returns a new list, so relative order
           // within each group is kept here too.
           array = ArrayList(arrayList.sortedByDescending { it.isZenretixUser })

        }
        return array
    }

    /**
     * Receives the searchPeople result on the main thread.
     */
    interface SearchPeopleCallback {
        fun onSuccess(data: ArrayList<BTFriendData>)
        fun onError(e: Throwable)
    }

    /**
     * Sends the search text with btUser's auth token and passes the server's list through
     * unchanged, without hydrating, sorting or saving it.
     */
    fun searchPeople(searchText: String, callBack: SearchPeopleCallback?) {
        contactsCompositeDisposable.add(
            BTFriend().searchPeople(context, searchText, btUser.authToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : DisposableSingleObserver<ArrayList<BTFriendData>>() {
                    override fun onSuccess(result: ArrayList<BTFriendData>) {
                        callBack?.onSuccess(result)
                    }

                    override fun onError(e: Throwable) {
                        callBack?.onError(e)
                    }
                })
        )
    }

    /**
     * A sync first calls exactly one of onSyncSuccess, onSyncNoContacts or onSyncError. The import
     * callbacks follow only after onSyncSuccess, and only if every chunk's payload was built.
     */
    interface SyncContactsCallback {
        fun onSyncSuccess(data: ArrayList<BTFriendData>)
        fun onSyncError(e: Throwable)
        fun onSyncNoContacts()
        fun onImportSuccess(data: ArrayList<BTFriendData>)
        fun onImportError(e: Throwable)
    }


}
