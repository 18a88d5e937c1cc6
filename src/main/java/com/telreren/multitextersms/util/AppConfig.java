/*
 * Builds the app's server endpoint URLs by appending fixed paths to one base URL, which the
 * multitexter.base_url system property can override.
 */
package com.telreren.multitextersms.util;

public class AppConfig {

    /**
     * The other fields are computed once, when the class initializes, so later changes to BASE_URL
     * leave them stale; an override must end in "/" like the default.
     */
    public static String BASE_URL = System.getProperty("multitexter.base_url", "https://app.sms-service.example/v2/app/");
    public static String login = (BASE_URL + "login");
    public static String register = (BASE_URL + "register");
    public static String balance = (BASE_URL + "balance");
    public static String contactlist= (BASE_URL + "contactlist");
    public static String contact= (BASE_URL + "contacts");
    public static String register_sender = (BASE_URL + "register-sender");
    public static String verified_sender = (BASE_URL + "verified-sender");
    public static String sender = (BASE_URL + "get-sender");
    public static String sms = (BASE_URL + "sendsms");
    public static String sent_sms = (BASE_URL + "message/sent");
    public static String scheduled_sms = (BASE_URL + "scheduled/message");
    public static String deliveryurl = (BASE_URL + "message/report");
}
