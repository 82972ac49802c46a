// Stand-in for the contact-getter part of the AndroidContacts library (renamed com.quadevan.androidcontacts; not served by Maven Central): only the members this app calls.
package com.quadevan.androidcontacts.contactgetter.entity;

import android.provider.ContactsContract;

/** A date such as a birthday; the label id is a ContactsContract Event TYPE. */
public class SpecialDate extends LabelledField {
    public SpecialDate(String mainData, int labelId, String labelName) {
        super(mainData, labelId, labelName);
    }

    @Override public int getCustomLabelId() {
        return ContactsContract.CommonDataKinds.Event.TYPE_CUSTOM;
    }
}
