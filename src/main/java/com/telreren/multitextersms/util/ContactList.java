/*
 * Holds one contact list with a numeric id, a name and a description. All three can be set and
 * read with no checks.
 */
package com.telreren.multitextersms.util;

public class ContactList {
    private int id;
    private String contactname, description;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContactname() {
        return contactname;
    }

    public void setContactname(String contactname) {
        this.contactname = contactname;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
