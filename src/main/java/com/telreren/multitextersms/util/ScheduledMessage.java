/*
 * A sent-message record extended with the two values a scheduled message also carries, volume and
 * forcednd, both plain settable fields.
 */
package com.telreren.multitextersms.util;

public class ScheduledMessage extends Sentmessage {
    private int volume;
    private String forcednd;

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public String getForcednd() {
        return forcednd;
    }

    public void setForcednd(String forcednd) {
        this.forcednd = forcednd;
    }
}
