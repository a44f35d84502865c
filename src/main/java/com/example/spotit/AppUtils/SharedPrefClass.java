/*
 * Persists login session data, role flags, device ids, the app version, the FCM token and a few
 * settings in the private SharedPreferences file SpotItSharedPref. The constructor creates one
 * editor, and every writer shares it: each setter puts its value and commits synchronously, so a
 * value that was put but not yet committed is written by whichever commit runs next. Getters read
 * straight from the preferences and fall back to fixed defaults when a key is absent.
 */
package com.example.spotit.AppUtils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefClass {

    /**
     * These strings are the stored key names; renaming one leaves values saved under the old name
     * unreadable by these getters.
     */
    private static final String KEY_ISLOGIN = "ISLOGIN";
    private static final String KEY_UNAME = "UNAME";
    private static final String KEY_PASS = "PASS";
    private static final String KEY_CUSTID = "CUSTID";
    private static final String KEY_ACCESSURL = "ACCESSURL";
    private static final String KEY_ACCESSMAIL = "ACCESSMAIL";
    private static final String KEY_ACCESSPASS = "ACCESSPASS";
    private static final String KEY_NOTIFICATION = "NOTIFICATION";
    private static final String KEY_DEVICEID = "DEVICEID";
    private static final String KEY_DEVICEIDS = "DEVICEIDS";
    private static final String KEY_VERSION = "VERSION";
    private static final String KEY_FCMTOKEN = "FCMTOKEN";
    private static final String KEY_TEMP_ROLE = "TEMP_ROLE";
    private static final String KEY_TRAVELPATH_ROLE = "TRAVELPATH_ROLE";
    private static final String KEY_TRIP_ROLE = "TRIP_ROLE";
    private static final String KEY_CONSOLIDATE_ROLE = "CONSOLIDATE_ROLE";
    private static final String KEY_FUEL_ROLE = "FUEL_ROLE";
    private static final String KEY_SPEED_ROLE = "SPEED_ROLE";
    private static final String KEY_DRIVER_ROLE = "DRIVER_ROLE";
    private static final String KEY_COMPANYNAME = "COMPANYNAME";
    private static final String KEY_DEALERCUSTID = "DEALERCUSTID";
    private static final String KEY_PTO = "PTO";
    private static final String IS_PLAYING = "IS_PLAYING";



    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public SharedPrefClass(Context context) {
        preferences = context.getSharedPreferences("SpotItSharedPref", Context.MODE_PRIVATE);
        editor = preferences.edit();
        // Applying the freshly created editor writes nothing, since no values have been put yet.
        editor.apply();
    }

    /**
     * Stores the whole login session in one synchronous commit so all role flags and the account
     * are written together. The two passwords are not stored (any left by an older session are
     * removed): the live credentials are held in ServicePaths.
     */
    public void createLoginSession(String uname, String pass, String acsurl, String acsmail, String acspass, int custid,
                                   boolean temp_role, boolean travelpath_role, boolean trip_role, boolean consolidate_role,
                                   boolean fuel_role, boolean speed_role, boolean driver_role, String dealerCustomerId, boolean pto){
        // After this commit, getKeyPass and getKeyAccesspass return empty strings because those
        // keys are removed, while isLogin returns true.
        editor.putBoolean(KEY_ISLOGIN, true);
        editor.putString(KEY_UNAME, uname);
        editor.remove(KEY_PASS);
        editor.putInt(KEY_CUSTID, custid);
        editor.putString(KEY_ACCESSURL, acsurl);
        editor.putString(KEY_ACCESSMAIL, acsmail);
        editor.remove(KEY_ACCESSPASS);
        editor.putBoolean(KEY_TEMP_ROLE, temp_role);
        editor.putBoolean(KEY_TRAVELPATH_ROLE, travelpath_role);
        editor.putBoolean(KEY_TRIP_ROLE, trip_role);
        editor.putBoolean(KEY_CONSOLIDATE_ROLE, consolidate_role);
        editor.putBoolean(KEY_FUEL_ROLE, fuel_role);
        editor.putBoolean(KEY_SPEED_ROLE, speed_role);
        editor.putBoolean(KEY_DRIVER_ROLE, driver_role);
        editor.putString(KEY_DEALERCUSTID, dealerCustomerId);
        editor.putBoolean(KEY_PTO, pto);
        // commit writes synchronously and returns whether it succeeded; that result is ignored
        // here.
        editor.commit();
    }

    /**
     * This getter and the role getters below default to false, so no flag is on before
     * createLoginSession has run.
     */
    public boolean getIsPto() {
        return preferences.getBoolean(KEY_PTO, false);
    }

    public void setIsPlaying(boolean isPlaying){
        // The flag is persisted, so it outlives the process; it reads false until first set.
        editor.putBoolean(IS_PLAYING, isPlaying);
        editor.commit();
    }

    public boolean getIsPlaying(){
        return preferences.getBoolean(IS_PLAYING, false);
    }

    public void setKeyCompanyname(String companyname){
        editor.putString(KEY_COMPANYNAME, companyname);
        editor.commit();
    }

    public String getKeyCompanyname() {
        // Empty string until setKeyCompanyname stores a value; createLoginSession does not set it.
        return preferences.getString(KEY_COMPANYNAME, "");
    }

    public String getKeyDealercustid() {
        // Defaults to the string "0", not an empty string, when no session has stored a dealer id.
        return preferences.getString(KEY_DEALERCUSTID, "0");
    }

    public boolean getDriverRole() {
        return preferences.getBoolean(KEY_DRIVER_ROLE, false);
    }

    public boolean getTravelPathRole() {
        return preferences.getBoolean(KEY_TRAVELPATH_ROLE, false);
    }

    public boolean getTripRole() {
        return preferences.getBoolean(KEY_TRIP_ROLE, false);
    }

    public boolean getConsolidateRole() {
        return preferences.getBoolean(KEY_CONSOLIDATE_ROLE, false);
    }

    public boolean getFuelRole() {
        return preferences.getBoolean(KEY_FUEL_ROLE, false);
    }

    public boolean getSpeedRole() {
        return preferences.getBoolean(KEY_SPEED_ROLE, false);
    }

    public boolean getTempRole() {
        return preferences.getBoolean(KEY_TEMP_ROLE, false);
    }

    public void setKeyNotification(boolean notification){
        editor.putBoolean(KEY_NOTIFICATION, notification);
        editor.commit();
    }

    public boolean getNotification(){
        // Defaults to true, so notifications count as enabled until setKeyNotification(false) is
        // stored.
        return preferences.getBoolean(KEY_NOTIFICATION, true);
    }

    public void setDeviceid(String deviceid){
        editor.putString(KEY_DEVICEID, deviceid);
        editor.commit();
    }

    public int getKeyCustid(){
        // 0 when no session has stored a customer id.
        return preferences.getInt(KEY_CUSTID, 0);
    }

    public String getDeviceId(){
        // A single device id, kept separate from the DEVICEIDS string; empty when unset.
        return preferences.getString(KEY_DEVICEID, "");
    }

    public boolean isLogin(){
        return preferences.getBoolean(KEY_ISLOGIN, false);
    }

    public String getKeyUname(){
        return preferences.getString(KEY_UNAME, "");
    }

    public String getKeyPass(){
        return preferences.getString(KEY_PASS, "");
    }

    public String getKeyAccessurl(){
        return preferences.getString(KEY_ACCESSURL, "");
    }

    public String getKeyAccessmail(){
        return preferences.getString(KEY_ACCESSMAIL, "");
    }

    public String getKeyAccesspass(){
        return preferences.getString(KEY_ACCESSPASS, "");
    }

    /**
     * Clears the login flag and account strings but leaves the customer id, dealer id, role flags,
     * device ids, FCM token, version, company name and settings in place, so the role getters
     * still return the last session's values after logout.
     */
    public void logoutUser(){
        editor.putBoolean(KEY_ISLOGIN, false);
        editor.putString(KEY_UNAME, "");
        // The two password keys are written as empty strings, so the keys exist again, and their
        // getters return empty either way.
        editor.putString(KEY_PASS, "");
        editor.putString(KEY_ACCESSURL, "");
        editor.putString(KEY_ACCESSMAIL, "");
        editor.putString(KEY_ACCESSPASS, "");
        editor.commit();
    }

    public void setKeyDeviceids(String deviceids) {
        // Stored as one string; any list format inside it is left to callers.
        editor.putString(KEY_DEVICEIDS, deviceids);
        editor.commit();
    }

    public String getKeyDeviceids() {
        return preferences.getString(KEY_DEVICEIDS, "");
    }

    public void setAppVersion(int version){
        // getAppVersion returns 0 until this has been called once.
        editor.putInt(KEY_VERSION, version);
        editor.commit();
    }

    public int getAppVersion(){
        return preferences.getInt(KEY_VERSION, 0);
    }

    public void setKeyFcmtoken(String fcmtoken){
        editor.putString(KEY_FCMTOKEN, fcmtoken);
        editor.commit();
    }

    public String getKeyFcmtoken(){
        return preferences.getString(KEY_FCMTOKEN, "");
    }

}
