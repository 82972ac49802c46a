// Stand-in for the contact-getter part of the AndroidContacts library (renamed com.quadevan.androidcontacts; not served by Maven Central): only the members this app calls.
package com.quadevan.androidcontacts.contactgetter.entity;

import android.provider.ContactsContract;

/** A related person; the label id is a ContactsContract Relation TYPE. */
public class Relation extends LabelledField {
    public Relation(String mainData, int labelId, String labelName) {
        super(mainData, labelId, labelName);
    }

    @Override public int getCustomLabelId() {
        return ContactsContract.CommonDataKinds.Relation.TYPE_CUSTOM;
    }
}
