/*
 * Holds one sender id's name, kept as title, and its status text, both as received.
 */
package com.telreren.multitextersms.util;

public class SenderModel {
    private String title, status;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
