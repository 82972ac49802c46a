// Stand-in for the contact-getter part of the AndroidContacts library (renamed com.quadevan.androidcontacts; not served by Maven Central): only the members this app calls.
package com.quadevan.androidcontacts.contactgetter.entity;

import android.provider.ContactsContract;

/** An email address; the label id is a ContactsContract Email TYPE. */
public class Email extends LabelledField {
    public Email(String mainData, int labelId, String labelName) {
        super(mainData, labelId, labelName);
    }

    @Override public int getCustomLabelId() {
        return ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM;
    }
}
