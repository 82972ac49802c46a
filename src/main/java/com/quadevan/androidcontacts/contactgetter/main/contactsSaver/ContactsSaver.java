/*
 * Saves ContactData objects into the Android contacts provider in two phases. The first is one
 * applyBatch that creates a raw contact with no account for each contact, and the second is one
 * bulkInsert of every data row (phones, addresses, emails, events, relations, websites, IM, note,
 * nickname, SIP, name, organization). insertContacts pairs result i of the batch with contact i of
 * the input, relying on applyBatch returning results in operation order, and collects all rows of
 * all contacts before the single bulk insert. The small helper methods each build one
 * ContentValues row for one data kind. The returned array holds the new raw contact IDs in input
 * order.
 */
package com.quadevan.androidcontacts.contactgetter.main.contactsSaver;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.provider.ContactsContract;

import com.quadevan.androidcontacts.contactgetter.entity.Address;
import com.quadevan.androidcontacts.contactgetter.entity.ContactData;
import com.quadevan.androidcontacts.contactgetter.entity.Email;
import com.quadevan.androidcontacts.contactgetter.entity.IMAddress;
import com.quadevan.androidcontacts.contactgetter.entity.NameData;
import com.quadevan.androidcontacts.contactgetter.entity.Organization;
import com.quadevan.androidcontacts.contactgetter.entity.PhoneNumber;
import com.quadevan.androidcontacts.contactgetter.entity.Relation;
import com.quadevan.androidcontacts.contactgetter.entity.SpecialDate;
import com.quadevan.androidcontacts.contactgetter.interfaces.WithLabel;

import java.util.ArrayList;
import java.util.List;

/**
 * This class does low level contact saving according to given contactData list
 */

class ContactsSaver
{
    /**
     * The resolver used for both the raw contact batch and the data bulk insert.
     */
    private ContentResolver mResolver;

    /**
     * Contact saver save contacts given in contacts list thought given content resolver
     */

    public ContactsSaver(ContentResolver resolver)
    {
        mResolver = resolver;
    }

    /**
     * used to insert contacts list into contacts data base.
     * This method have to do two steps:
     * 1. insert raw contact.
     * 2. insert fields for that raw contact.
     */

    public int[] insertContacts(List<ContactData> origContacts)
    {
        // Shared across every contact, so all data rows go to the provider in one bulkInsert; 100
        // is only the starting capacity.
        List<ContentValues> fieldsCVList = new ArrayList<>(100);
        // Throws RuntimeException if the batch fails, before any data row is built. An empty input
        // gives an empty result array, an empty bulk insert and an empty returned array.
        ContentProviderResult[] result = createContacts(origContacts);

        //it returns id's for the new contacts in raw_contacts table, in results.
        int insertedIdsList[] = new int[result.length];
        for (int i = 0; i < result.length; i++)
        {
            // The raw contact ID is the last segment of the returned URI, e.g.
            // ".../raw_contacts/42" gives 42.
            int id = Integer.parseInt(result[i].uri.getLastPathSegment());
            generateInsertOperations(fieldsCVList, origContacts.get(i), id);
            insertedIdsList[i] = id;
        }
        // Runs only after every raw contact exists, since each data row refers to one through
        // RAW_CONTACT_ID.
        mResolver.bulkInsert(ContactsContract.Data.CONTENT_URI, fieldsCVList.toArray(new ContentValues[fieldsCVList.size()]));

        return insertedIdsList;
    }

    /**
     * this method generate "inserts" operations according to a contact in the contact list.
     */

    private void generateInsertOperations(List<ContentValues> fieldsCVList, ContactData contact, int id)
    {
        int contactID;
        /**id here is an ID in a raw_contact_table (not contact_id)*/

        contactID = id;
        // Each list element becomes exactly one data row. The lists must be non-null, and an empty
        // list adds nothing.
        for (PhoneNumber number : contact.getPhoneList())
        {
            ContentValues phoneFieldsCV = getWithLabelCV(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, number, contactID);
            fieldsCVList.add(phoneFieldsCV);
        }
        for (Address address : contact.getAddressesList())
        {
            ContentValues addressFieldsCV = getWithLabelCV(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE, address, contactID);
            fieldsCVList.add(addressFieldsCV);
        }

        for (Email email : contact.getEmailList())
        {
            ContentValues emailFieldsCV = getWithLabelCV(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, email, contactID);
            fieldsCVList.add(emailFieldsCV);
        }

        for (SpecialDate date : contact.getSpecialDatesList())
        {
            ContentValues emailFieldsCV = getWithLabelCV(ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE, date, contactID);
            fieldsCVList.add(emailFieldsCV);
        }

        for (Relation relation : contact.getRelationsList())
        {
            ContentValues emailFieldsCV = getWithLabelCV(ContactsContract.CommonDataKinds.Relation.CONTENT_ITEM_TYPE, relation, contactID);
            fieldsCVList.add(emailFieldsCV);
        }

        for (String web : contact.getWebsitesList())
        {
            ContentValues webFieldsCV = getStringTypeCV(ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE, web, contactID);
            fieldsCVList.add(webFieldsCV);
        }

        for (IMAddress imAddress : contact.getImAddressesList())
        {
            ContentValues imAdressFieldsCV = getImAddressCV(imAddress, contactID);
            fieldsCVList.add(imAdressFieldsCV);
        }

        // Note, nickname and SIP rows are skipped when the value is empty; these getters must not
        // return null.
        if (!contact.getNote().isEmpty())
        {
            ContentValues noteFieldsCV = getStringTypeCV(ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE, contact.getNote(), contactID);
            fieldsCVList.add(noteFieldsCV);
        }

        if (!contact.getNickName().isEmpty())
        {
            ContentValues nicknameFieldsCV = getStringTypeCV(ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE, contact.getNickName(), contactID);
            fieldsCVList.add(nicknameFieldsCV);
        }

        if (!contact.getSipAddress().isEmpty())
        {
            ContentValues nicknameFieldsCV = getStringTypeCV(ContactsContract.CommonDataKinds.SipAddress.CONTENT_ITEM_TYPE, contact.getSipAddress(), contactID);
            fieldsCVList.add(nicknameFieldsCV);
        }

        // The name row is added every time, even with empty name parts, because the display name
        // falls back to the composite name.
        ContentValues nameFieldsCV = getNameDataCV(contact, contactID);
        fieldsCVList.add(nameFieldsCV);


        Organization org = contact.getOrganization();

        /**if exist any kind of information about the contact organization, send it */
        if (!org.getName().isEmpty() || !org.getTitle().isEmpty())
        {
            ContentValues organizationCV = getOrganizationTypeCV(org, contactID);
            fieldsCVList.add(organizationCV);
        }
    }

    /**
     * The Phone column constants name the generic DATA1, DATA2 and DATA3 columns, so one builder
     * serves phones, addresses, emails, events and relations. The label text is stored only when
     * the label ID equals the field's custom label ID.
     */
    private ContentValues getWithLabelCV(String MIMEType, WithLabel contactField, int insertedId)
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put(ContactsContract.Data.RAW_CONTACT_ID, insertedId);
        contentValues.put(ContactsContract.Data.MIMETYPE, MIMEType);
        contentValues.put(ContactsContract.CommonDataKinds.Phone.NUMBER, contactField.getMainData());
        contentValues.put(ContactsContract.CommonDataKinds.Phone.TYPE, contactField.getLabelId());
        if (contactField.getLabelId() == contactField.getCustomLabelId())
        {
            //If type is custom
            contentValues.put(ContactsContract.CommonDataKinds.Phone.LABEL, contactField.getLabelName());
        }
        return contentValues;
    }

    private ContentValues getNameDataCV(ContactData contact, int insertedId)
    {
        NameData nameData = contact.getNameData();
        ContentValues contentValues = new ContentValues();
        contentValues.put(ContactsContract.Data.RAW_CONTACT_ID, insertedId);
        contentValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        // An empty full name falls back to the contact's composite name, e.g. full name "" and
        // composite "Ann Lee" store "Ann Lee".
        String displayNameStr = nameData.getFullName().isEmpty() ? contact.getCompositeName() : nameData.getFullName();
        contentValues.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, displayNameStr);
        if (!nameData.getFirstName().isEmpty())
        {
            contentValues.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, nameData.getFirstName());
        }
        if (!nameData.getSurname().isEmpty())
        {
            contentValues.put(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, nameData.getSurname());
        }
        if (!nameData.getNamePrefix().isEmpty())
        {
            contentValues.put(ContactsContract.CommonDataKinds.StructuredName.PREFIX, nameData.getNamePrefix());
        }
        if (!nameData.getNameSuffix().isEmpty())
        {
            contentValues.put(ContactsContract.CommonDataKinds.StructuredName.SUFFIX, nameData.getNameSuffix());
        }
        if (!nameData.getMiddleName().isEmpty())
        {
            contentValues.put(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME, nameData.getMiddleName());
        }
        if (!nameData.getPhoneticFirst().isEmpty())
        {
            contentValues.put(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_GIVEN_NAME, nameData.getPhoneticFirst());
        }
        if (!nameData.getPhoneticMiddle().isEmpty())
        {
            contentValues.put(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_MIDDLE_NAME, nameData.getPhoneticMiddle());
        }
        if (!nameData.getPhoneticLast().isEmpty())
        {
            contentValues.put(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_FAMILY_NAME, nameData.getPhoneticLast());
        }
        return contentValues;
    }

    private ContentValues getImAddressCV(IMAddress imAddress, int insertedId)
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put(ContactsContract.Data.RAW_CONTACT_ID, insertedId);
        contentValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE);
        contentValues.put(ContactsContract.CommonDataKinds.Im.DATA, imAddress.getMainData());
        // TYPE is fixed, and the IM protocol comes from the label ID; a custom protocol name is
        // added only for the custom label ID.
        contentValues.put(ContactsContract.CommonDataKinds.Im.TYPE, 1);
        contentValues.put(ContactsContract.CommonDataKinds.Im.PROTOCOL, imAddress.getLabelId());

        if (imAddress.getLabelId() == imAddress.getCustomLabelId())
        {
            contentValues.put(ContactsContract.CommonDataKinds.Im.CUSTOM_PROTOCOL, imAddress.getLabelName());
        }

        return contentValues;
    }

    /**
     * Puts the single value in DATA1, the main column for the website, note, nickname and SIP
     * kinds that use this helper.
     */
    private ContentValues getStringTypeCV(String MIMEType, String value, int insertedId)
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put(ContactsContract.Data.RAW_CONTACT_ID, insertedId);
        contentValues.put(ContactsContract.Data.MIMETYPE, MIMEType);
        contentValues.put(ContactsContract.Data.DATA1, value);
        return contentValues;
    }

    private ContentValues getOrganizationTypeCV(Organization organization, int insertedId)
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put(ContactsContract.Data.RAW_CONTACT_ID, insertedId);
        contentValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
        contentValues.put(ContactsContract.CommonDataKinds.Organization.COMPANY, organization.getName());
        contentValues.put(ContactsContract.CommonDataKinds.Organization.TITLE, organization.getTitle());
        return contentValues;
    }

    /**
     * Builds one insert per contact with ACCOUNT_TYPE and ACCOUNT_NAME set to null, so the raw
     * contacts belong to no account. Any exception from applyBatch is rethrown as a
     * RuntimeException with the cause attached.
     */
    private ContentProviderResult[] createContacts(List<ContactData> contactsToGenerate)
    {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();

        for (int i = 0; i < contactsToGenerate.size(); i++)
        {
            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null);

            ops.add(builder.build());
        }

        ContentProviderResult[] results = null;
        try
        {
            results = mResolver.applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (Exception e)
        {
            throw new RuntimeException("Failed to insert raw contacts", e);
        }

        return results;
    }
}
