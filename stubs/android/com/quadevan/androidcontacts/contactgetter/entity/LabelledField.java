// Stand-in for the contact-getter part of the AndroidContacts library (renamed com.quadevan.androidcontacts; not served by Maven Central): only the members this app calls.
package com.quadevan.androidcontacts.contactgetter.entity;

import com.quadevan.androidcontacts.contactgetter.interfaces.WithLabel;

/** Shared body of the labelled entities; Strings are never null. */
abstract class LabelledField implements WithLabel {
    private final String mainData;
    private final int labelId;
    private final String labelName;

    LabelledField(String mainData, int labelId, String labelName) {
        this.mainData = mainData == null ? "" : mainData;
        this.labelId = labelId;
        this.labelName = labelName == null ? "" : labelName;
    }

    @Override public String getMainData() {
        return mainData;
    }

    @Override public int getLabelId() {
        return labelId;
    }

    @Override public String getLabelName() {
        return labelName;
    }

    @Override public String toString() {
        return labelName + ": " + mainData;
    }
}
