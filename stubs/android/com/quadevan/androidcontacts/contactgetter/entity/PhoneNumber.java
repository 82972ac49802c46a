// Stand-in for the contact-getter part of the AndroidContacts library (renamed com.quadevan.androidcontacts; not served by Maven Central): only the members this app calls.
package com.quadevan.androidcontacts.contactgetter.entity;

import android.provider.ContactsContract;

/** A phone number; the label id is a ContactsContract Phone TYPE. */
public class PhoneNumber extends LabelledField {
    public PhoneNumber(String mainData, int labelId, String labelName) {
        super(mainData, labelId, labelName);
    }

    @Override public int getCustomLabelId() {
        return ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM;
    }
}
