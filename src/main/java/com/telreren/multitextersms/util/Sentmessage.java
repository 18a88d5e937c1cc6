/*
 * Holds one message as read from the service: its numeric id, the sender kept as title, the
 * recipients kept as mobile, the text as content and a date as sent_date. ScheduledMessage extends
 * it and uses sent_date for the dispatch time.
 */
package com.telreren.multitextersms.util;

public class Sentmessage {
    private int id;
    private String title, mobile, content, sent_date;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSent_date() {
        return sent_date;
    }

    public void setSent_date(String sent_date) {
        this.sent_date = sent_date;
    }
}
