package com.quadevan.androidcontacts.contactgetter.main.contactsSaver;

import android.content.Context;

import com.quadevan.androidcontacts.contactgetter.entity.ContactData;

import java.util.ArrayList;
import java.util.List;

/**
 * This class handle all of the complex work of saving a contact
 * <p></p>
 * mCtx - should hold context, and will be used to access content resolver
 * <p></p>
 * Sample of use:
 * <p>
 * ContactsSaverBuilder saver = new ContactsSaverBuilder(this);
 * <p>
 * saver.saveContactsList(contactsList);
 */

public class ContactsSaverBuilder
{
    /**
     * Used only to obtain a ContentResolver on each save.
     */
    private Context mCtx;

    public ContactsSaverBuilder(Context context)
    {
        mCtx = context;
    }

    /**
     * Given a contact list, saver will try to  save as much as possible to provided context
     */

    public int[] saveContactsList(List<ContactData> contacts)
    {
        // Returns raw contact ids in the order of the given list.
        ContactsSaver saver = new ContactsSaver(mCtx.getContentResolver());
        int[] ids = saver.insertContacts(contacts);
        return ids;
    }


    /**
     * Wraps the contact in a one-item list and returns the id of that single raw contact.
     */
    public int saveContact(ContactData contact)
    {
        List<ContactData> contacts = new ArrayList<>();
        contacts.add(contact);
        ContactsSaver saver = new ContactsSaver(mCtx.getContentResolver());
        int[] ids = saver.insertContacts(contacts);
        return ids[0];
    }
}
