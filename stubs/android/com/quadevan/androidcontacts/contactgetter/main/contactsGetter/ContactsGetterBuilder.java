// Stand-in for the contact-getter part of the AndroidContacts library (renamed com.quadevan.androidcontacts; not served by Maven Central): only the members this app calls.
package com.quadevan.androidcontacts.contactgetter.main.contactsGetter;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Data;

import com.quadevan.androidcontacts.contactgetter.entity.Address;
import com.quadevan.androidcontacts.contactgetter.entity.ContactData;
import com.quadevan.androidcontacts.contactgetter.entity.Email;
import com.quadevan.androidcontacts.contactgetter.entity.IMAddress;
import com.quadevan.androidcontacts.contactgetter.entity.PhoneNumber;
import com.quadevan.androidcontacts.contactgetter.entity.Relation;
import com.quadevan.androidcontacts.contactgetter.entity.SpecialDate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads the device's contacts through ContactsContract: one query of ContactsContract.Data, rows
 * grouped by contact id (in id order) into ContactData. Without allFields() only names are read;
 * allFields() adds phones, emails, addresses, dates, relations, websites, IM addresses, note,
 * nickname, SIP address and organization. Needs READ_CONTACTS; a provider that answers nothing
 * gives an empty list.
 */
public class ContactsGetterBuilder {
    private final Context context;
    private final Set<String> mimeTypes = new LinkedHashSet<>();

    public ContactsGetterBuilder(Context context) {
        this.context = context;
        mimeTypes.add(CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
    }

    public ContactsGetterBuilder allFields() {
        mimeTypes.addAll(Arrays.asList(
                CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
                CommonDataKinds.Email.CONTENT_ITEM_TYPE,
                CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE,
                CommonDataKinds.Event.CONTENT_ITEM_TYPE,
                CommonDataKinds.Relation.CONTENT_ITEM_TYPE,
                CommonDataKinds.Website.CONTENT_ITEM_TYPE,
                CommonDataKinds.Im.CONTENT_ITEM_TYPE,
                CommonDataKinds.Note.CONTENT_ITEM_TYPE,
                CommonDataKinds.Nickname.CONTENT_ITEM_TYPE,
                CommonDataKinds.SipAddress.CONTENT_ITEM_TYPE,
                CommonDataKinds.Organization.CONTENT_ITEM_TYPE));
        return this;
    }

    public List<ContactData> buildList() {
        String[] projection = {Data.CONTACT_ID, Data.MIMETYPE, Data.DISPLAY_NAME,
                Data.DATA1, Data.DATA2, Data.DATA3, Data.DATA4, Data.DATA5,
                Data.DATA6, Data.DATA7, Data.DATA8, Data.DATA9};
        StringBuilder selection = new StringBuilder(Data.MIMETYPE).append(" IN (");
        for (int i = 0; i < mimeTypes.size(); i++) {
            selection.append(i == 0 ? "?" : ",?");
        }
        selection.append(')');
        Map<Long, ContactData> contacts = new LinkedHashMap<>();
        try (Cursor c = context.getContentResolver().query(Data.CONTENT_URI, projection, selection.toString(),
                mimeTypes.toArray(new String[0]), Data.CONTACT_ID + " ASC")) {
            if (c == null) {
                return new ArrayList<>();
            }
            Resources res = context.getResources();
            while (c.moveToNext()) {
                long id = c.getLong(c.getColumnIndexOrThrow(Data.CONTACT_ID));
                ContactData contact = contacts.get(id);
                if (contact == null) {
                    contact = new ContactData().setContactId((int) id).setCompositeName(text(c, Data.DISPLAY_NAME));
                    contacts.put(id, contact);
                }
                addRow(contact, c, text(c, Data.MIMETYPE), res);
            }
        }
        return new ArrayList<>(contacts.values());
    }

    private static void addRow(ContactData contact, Cursor c, String mimeType, Resources res) {
        String data1 = text(c, Data.DATA1);
        int type = number(c, Data.DATA2, 0);
        String label = text(c, Data.DATA3);
        switch (mimeType) {
            case CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE:
                contact.getNameData()
                        .setFullName(text(c, CommonDataKinds.StructuredName.DISPLAY_NAME))
                        .setFirstName(text(c, CommonDataKinds.StructuredName.GIVEN_NAME))
                        .setSurname(text(c, CommonDataKinds.StructuredName.FAMILY_NAME))
                        .setNamePrefix(text(c, CommonDataKinds.StructuredName.PREFIX))
                        .setMiddleName(text(c, CommonDataKinds.StructuredName.MIDDLE_NAME))
                        .setNameSuffix(text(c, CommonDataKinds.StructuredName.SUFFIX))
                        .setPhoneticFirst(text(c, CommonDataKinds.StructuredName.PHONETIC_GIVEN_NAME))
                        .setPhoneticMiddle(text(c, CommonDataKinds.StructuredName.PHONETIC_MIDDLE_NAME))
                        .setPhoneticLast(text(c, CommonDataKinds.StructuredName.PHONETIC_FAMILY_NAME));
                break;
            case CommonDataKinds.Phone.CONTENT_ITEM_TYPE:
                contact.getPhoneList().add(new PhoneNumber(data1, type,
                        String.valueOf(CommonDataKinds.Phone.getTypeLabel(res, type, label))));
                break;
            case CommonDataKinds.Email.CONTENT_ITEM_TYPE:
                contact.getEmailList().add(new Email(data1, type,
                        String.valueOf(CommonDataKinds.Email.getTypeLabel(res, type, label))));
                break;
            case CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE:
                contact.getAddressesList().add(new Address(data1, type,
                        String.valueOf(CommonDataKinds.StructuredPostal.getTypeLabel(res, type, label))));
                break;
            case CommonDataKinds.Event.CONTENT_ITEM_TYPE:
                contact.getSpecialDatesList().add(new SpecialDate(data1, type,
                        String.valueOf(CommonDataKinds.Event.getTypeLabel(res, type, label))));
                break;
            case CommonDataKinds.Relation.CONTENT_ITEM_TYPE:
                contact.getRelationsList().add(new Relation(data1, type,
                        String.valueOf(CommonDataKinds.Relation.getTypeLabel(res, type, label))));
                break;
            case CommonDataKinds.Im.CONTENT_ITEM_TYPE:
                int protocol = number(c, CommonDataKinds.Im.PROTOCOL, CommonDataKinds.Im.PROTOCOL_CUSTOM);
                String custom = text(c, CommonDataKinds.Im.CUSTOM_PROTOCOL);
                contact.getImAddressesList().add(new IMAddress(data1, protocol,
                        String.valueOf(CommonDataKinds.Im.getProtocolLabel(res, protocol, custom))));
                break;
            case CommonDataKinds.Website.CONTENT_ITEM_TYPE:
                if (!data1.isEmpty()) {
                    contact.getWebsitesList().add(data1);
                }
                break;
            case CommonDataKinds.Note.CONTENT_ITEM_TYPE:
                contact.setNote(data1);
                break;
            case CommonDataKinds.Nickname.CONTENT_ITEM_TYPE:
                contact.setNickName(data1);
                break;
            case CommonDataKinds.SipAddress.CONTENT_ITEM_TYPE:
                contact.setSipAddress(data1);
                break;
            case CommonDataKinds.Organization.CONTENT_ITEM_TYPE:
                contact.getOrganization()
                        .setName(text(c, CommonDataKinds.Organization.COMPANY))
                        .setTitle(text(c, CommonDataKinds.Organization.TITLE));
                break;
            default:
                break;
        }
    }

    /** The column's text, "" when the column is missing or null. */
    private static String text(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        if (index < 0 || c.isNull(index)) {
            return "";
        }
        String value = c.getString(index);
        return value == null ? "" : value;
    }

    private static int number(Cursor c, String column, int fallback) {
        int index = c.getColumnIndex(column);
        if (index < 0 || c.isNull(index)) {
            return fallback;
        }
        try {
            return c.getInt(index);
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
