/*
 * Keeps the signed-in user's details in one private SharedPreferences file named PREF_NAME.
 * Setters go through a single Editor created in the constructor and commit synchronously after
 * each change. Getters read directly from the preferences and return "", 0 or false when a key has
 * never been written. setLogin writes a whole session at once, and setLogout blanks the string
 * entries and clears the logged-in flag.
 */
package com.telreren.multitextersms.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SessionManager {
    //shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    private static String TAG = SessionManager.class.getSimpleName();

    private static final String PREF_NAME = "Multitexter";
    private static final String KEY_IS_LOGGEDIN = "isLoggedIn";
    private static final String USER_NAME = "firstName";
    private static final String USER_LNAME = "lastName";
    private static final String USER_EMAIL = "userEmail";
    private static final String TOKEN = "token";
    private static final String MOBILE = "userPhoneNumber";
    private static final String USER_PASSWORD="userPassword";
    private static final String USER_BALANCE="userbalance";
    /**
     * Holds the same key string as MOBILE, so setLogin, setMobile and getMobile all use one stored
     * entry.
     */
    private static final String USER_MOBILE="userPhoneNumber";
    private static final String ISRATED="userRated";
    private static final String SMSCOUNT="smsmcount";

    //Shared pref
    SharedPreferences pref;

    //Editor for shared pref
    SharedPreferences.Editor editor;

    //Context
    Context _context;

    //Constructor
    public SessionManager(Context context){
        // Every instance opens the same named file, so a commit made through one SessionManager is
        // visible to the others.
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    //Create Login session
    public void setLogin(boolean isLoggedIn, String name, String email, String mobile, String password, String token) {
        //Storing login value in pref
        editor.putBoolean(KEY_IS_LOGGEDIN,isLoggedIn);

        //Store the user data in pref
        editor.putString(USER_NAME, name);
        // setLogin never writes the last name or the balance; only setLastUserName and
        // setUserBalance store those.
        editor.putString(USER_EMAIL, email);
        editor.putString(USER_PASSWORD, password);
        editor.putString(USER_MOBILE, mobile);
        editor.putString(TOKEN, token);

        //save changes
        editor.commit();
        Log.d(TAG, "User login session modified!");
    }

    public void setUserRated(int rated){
        // Stored as an int, and getUserRated returns 0 until this has been called.
        editor.putInt(ISRATED,rated);
        editor.commit();
    }

    public void setSMSCount(int smsCount){
        editor.putInt(SMSCOUNT,smsCount);
        editor.commit();
    }

    public void setUserName(String name){
        editor.putString(USER_NAME, name);
        //save changes
        editor.commit();
    }

    public void setLastUserName(String name){
        editor.putString(USER_LNAME, name);
        //save changes
        editor.commit();
    }

    public void setMobile(String mobile){
        editor.putString(MOBILE, mobile);
        //save changes
        editor.commit();
    }

    public void setToken(String token){
        editor.putString(TOKEN, token);
        //save changes
        editor.commit();
    }

    public void setUserPassword(String password){
        editor.putString(USER_PASSWORD, password);
        //save changes
        editor.commit();
    }

    public void setUserBalance(String balance){
        editor.putString(USER_BALANCE, balance);
        //save changes
        editor.commit();
    }

    //Create Logout session
    public void setLogout() {
        //Storing login value in pref
        editor.putBoolean(KEY_IS_LOGGEDIN, false);

        //Store the user data in pref
        editor.putString(USER_NAME, "");
        // The rating flag and the SMS count are not reset here, so they survive logout.
        editor.putString(USER_EMAIL, "");
        editor.putString(USER_PASSWORD, "");
        editor.putString(USER_MOBILE, "");
        editor.putString(USER_LNAME, "");
        editor.putString(USER_BALANCE, "");
        editor.putString(TOKEN, "");

        //save changes
        editor.commit();
    }

    public int getUserRated(){
        return  pref.getInt(ISRATED,0);
    }

    public int getSMSCount(){
        return  pref.getInt(SMSCOUNT,0);
    }

    public String getUserName(){
        return pref.getString(USER_NAME,"");
    }

    public String getLastUserName(){
        return pref.getString(USER_LNAME,"");
    }

    public String getUserEmail(){
        return pref.getString(USER_EMAIL,"");
    }

    public String getMobile(){
        return pref.getString(MOBILE,"");
    }

    /**
     * Read fresh on each call, so a request header built after setToken carries the new value.
     */
    public String getToken(){
        return pref.getString(TOKEN,"");
    }

    public String getUserBalance(){
        return pref.getString(USER_BALANCE,"");
    }

    public String getUserPassword(){
        return pref.getString(USER_PASSWORD,"");
    }

    public boolean isLoggedIn(){
        return pref.getBoolean(KEY_IS_LOGGEDIN,false);
    }


}
