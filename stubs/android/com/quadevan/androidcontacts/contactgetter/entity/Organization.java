// Stand-in for the contact-getter part of the AndroidContacts library (renamed com.quadevan.androidcontacts; not served by Maven Central): only the members this app calls.
package com.quadevan.androidcontacts.contactgetter.entity;

/** Company name and job title; never null. */
public class Organization {
    private String name = "";
    private String title = "";

    public String getName() {
        return name;
    }

    public Organization setName(String name) {
        this.name = name == null ? "" : name;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public Organization setTitle(String title) {
        this.title = title == null ? "" : title;
        return this;
    }
}
