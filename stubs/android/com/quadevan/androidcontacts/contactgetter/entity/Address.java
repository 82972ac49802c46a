// Stand-in for the contact-getter part of the AndroidContacts library (renamed com.quadevan.androidcontacts; not served by Maven Central): only the members this app calls.
package com.quadevan.androidcontacts.contactgetter.entity;

import android.provider.ContactsContract;

/** A postal address (formatted); the label id is a ContactsContract StructuredPostal TYPE. */
public class Address extends LabelledField {
    public Address(String mainData, int labelId, String labelName) {
        super(mainData, labelId, labelName);
    }

    @Override public int getCustomLabelId() {
        return ContactsContract.CommonDataKinds.StructuredPostal.TYPE_CUSTOM;
    }
}
