// Stand-in for the contact-getter part of the AndroidContacts library (renamed com.quadevan.androidcontacts; not served by Maven Central): only the members this app calls.
package com.quadevan.androidcontacts.contactgetter.interfaces;

/** A contact field with a label: its value, its label type id, the kind's custom type id and the label text. */
public interface WithLabel {
    String getMainData();

    int getLabelId();

    int getCustomLabelId();

    String getLabelName();
}
