/*
 * Stores and reads string values in one named SharedPreferences file, with public static fields
 * supplying key names such as Role. VolunteerAdapter reads Role to decide who may approve
 * requests.
 */
package com.info.jalmitra.common;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtility {



    public static final String SHARED_PREFERENCE_FILE_NAME = "UJJAIN_POLICE_SHAREDPREFERENCE";
    public static String LoginValue = "LoginValue";

    public static String EmpId = "EmpId";
    public static String Role = "Role";                                       // FOR DIFFERENT ROLES
    public static String District_Id="District_Id";
    public static String SELECT_AREA;





    public static String LatLng="LatLng";
    public static String GeoFence="GeoFence";

    public static String LoginResp="LoginResp";

    public static String LatSplash;
    public static String LngSplash;







    public static void setSharedPreference(Context context, String Key, String Value) {
        SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFERENCE_FILE_NAME, Context.MODE_APPEND);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(Key, Value);
        // commit() writes synchronously on the calling thread, and its boolean result is ignored.
        editor.commit();
    }

    public static String getSharedPreference(Context context, String Key) {
        SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFERENCE_FILE_NAME, Context.MODE_APPEND);
        // A key that was never set reads as "0", so callers cannot tell a stored "0" from a
        // missing key.
        return preferences.getString(Key, "0");
    }



}
