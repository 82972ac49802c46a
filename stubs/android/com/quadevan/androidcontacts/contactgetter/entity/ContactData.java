// Stand-in for the contact-getter part of the AndroidContacts library (renamed com.quadevan.androidcontacts; not served by Maven Central): only the members this app calls.
package com.quadevan.androidcontacts.contactgetter.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One device contact. Lists are never null (empty when the contact has none) and Strings are never
 * null ("" when absent).
 */
public class ContactData {
    private int contactId;
    private String compositeName = "";
    private final NameData nameData = new NameData();
    private final List<PhoneNumber> phoneList = new ArrayList<>();
    private final List<Email> emailList = new ArrayList<>();
    private final List<Address> addressesList = new ArrayList<>();
    private final List<SpecialDate> specialDatesList = new ArrayList<>();
    private final List<Relation> relationsList = new ArrayList<>();
    private final List<String> websitesList = new ArrayList<>();
    private final List<IMAddress> imAddressesList = new ArrayList<>();
    private String note = "";
    private String nickName = "";
    private String sipAddress = "";
    private final Organization organization = new Organization();

    public int getContactId() {
        return contactId;
    }

    public ContactData setContactId(int contactId) {
        this.contactId = contactId;
        return this;
    }

    /** The contact's display name. */
    public String getCompositeName() {
        return compositeName;
    }

    public ContactData setCompositeName(String compositeName) {
        this.compositeName = compositeName == null ? "" : compositeName;
        return this;
    }

    public NameData getNameData() {
        return nameData;
    }

    public List<PhoneNumber> getPhoneList() {
        return phoneList;
    }

    public List<Email> getEmailList() {
        return emailList;
    }

    public List<Address> getAddressesList() {
        return addressesList;
    }

    public List<SpecialDate> getSpecialDatesList() {
        return specialDatesList;
    }

    public List<Relation> getRelationsList() {
        return relationsList;
    }

    public List<String> getWebsitesList() {
        return websitesList;
    }

    public List<IMAddress> getImAddressesList() {
        return imAddressesList;
    }

    public String getNote() {
        return note;
    }

    public ContactData setNote(String note) {
        this.note = note == null ? "" : note;
        return this;
    }

    public String getNickName() {
        return nickName;
    }

    public ContactData setNickName(String nickName) {
        this.nickName = nickName == null ? "" : nickName;
        return this;
    }

    public String getSipAddress() {
        return sipAddress;
    }

    public ContactData setSipAddress(String sipAddress) {
        this.sipAddress = sipAddress == null ? "" : sipAddress;
        return this;
    }

    public Organization getOrganization() {
        return organization;
    }
}
