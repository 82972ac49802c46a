// Stand-in for the contact-getter part of the AndroidContacts library (renamed com.quadevan.androidcontacts; not served by Maven Central): only the members this app calls.
package com.quadevan.androidcontacts.contactgetter.entity;

/** The parts of a contact's structured name; each is "" when absent, never null. */
public class NameData {
    private String fullName = "";
    private String firstName = "";
    private String surname = "";
    private String namePrefix = "";
    private String nameSuffix = "";
    private String middleName = "";
    private String phoneticFirst = "";
    private String phoneticMiddle = "";
    private String phoneticLast = "";

    public String getFullName() {
        return fullName;
    }

    public NameData setFullName(String fullName) {
        this.fullName = fullName == null ? "" : fullName;
        return this;
    }

    public String getFirstName() {
        return firstName;
    }

    public NameData setFirstName(String firstName) {
        this.firstName = firstName == null ? "" : firstName;
        return this;
    }

    public String getSurname() {
        return surname;
    }

    public NameData setSurname(String surname) {
        this.surname = surname == null ? "" : surname;
        return this;
    }

    public String getNamePrefix() {
        return namePrefix;
    }

    public NameData setNamePrefix(String namePrefix) {
        this.namePrefix = namePrefix == null ? "" : namePrefix;
        return this;
    }

    public String getNameSuffix() {
        return nameSuffix;
    }

    public NameData setNameSuffix(String nameSuffix) {
        this.nameSuffix = nameSuffix == null ? "" : nameSuffix;
        return this;
    }

    public String getMiddleName() {
        return middleName;
    }

    public NameData setMiddleName(String middleName) {
        this.middleName = middleName == null ? "" : middleName;
        return this;
    }

    public String getPhoneticFirst() {
        return phoneticFirst;
    }

    public NameData setPhoneticFirst(String phoneticFirst) {
        this.phoneticFirst = phoneticFirst == null ? "" : phoneticFirst;
        return this;
    }

    public String getPhoneticMiddle() {
        return phoneticMiddle;
    }

    public NameData setPhoneticMiddle(String phoneticMiddle) {
        this.phoneticMiddle = phoneticMiddle == null ? "" : phoneticMiddle;
        return this;
    }

    public String getPhoneticLast() {
        return phoneticLast;
    }

    public NameData setPhoneticLast(String phoneticLast) {
        this.phoneticLast = phoneticLast == null ? "" : phoneticLast;
        return this;
    }
}
