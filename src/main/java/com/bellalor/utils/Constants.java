/*
 * Holds the API endpoint strings and date patterns, and persists session state and cached server
 * JSON in one private SharedPreferences file named by SP_CONFIG. Every accessor reopens that file
 * through MainActivity.getInstance(), so each call needs that activity instance to be available.
 * Setters write with commit(), which stores synchronously before returning. Getters return a fixed
 * default when a key was never written. Several cached JSON blobs use endpoint URL strings as
 * their preference keys, which ties stored data to those constants, and clearAll() wipes every key
 * at once.
 */
package com.bellalor.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.bellalor.MainActivity;
import com.bellalor.model.Kendaraan;
import com.bellalor.model.Model;
import com.bellalor.model.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Constants {

    /**
     * Base for every endpoint below: each URL_* constant is this string plus a path, so changing
     * it moves all requests and also renames the preference keys built from those URLs.
     */
    public static final String URL_API = "http://tracker.example/android/web/";

    public static final boolean IS_DEBUG = false;

    /**
     * Name of the single SharedPreferences file that every getter, every setter and clearAll()
     * use.
     */
    public static final String SP_CONFIG = "BELLALOR-GPS";

    /**
     * Preference keys for the session token and user level, read and written by setToken/getToken
     * and setLevel/getLevel.
     */
    public static final String TOKEN = "token";
    public static final String LEVEL = "level";

    // auth
    public static final String URL_AUTH = URL_API + "auth/";

    // kendaraan
    public static final String URL_KENDARAAN = URL_API + "car/";
    public static final String URL_KENDARAAN_HISTORY = URL_API + "car/history/";
    public static final String URL_KENDARAAN_SETTING = URL_API + "car/setting/";
    public static final String URL_KENDARAAN_SETTING_UPDATE = URL_API + "car-setting/update";
    public static final String URL_KENDARAAN_SAVE_LOCATION = URL_API + "car/save-location/";
    public static final String URL_KENDARAAN_DETAIL = URL_API + "car/single/";

    // admin - user
    public static final String URL_LIST_USER = URL_API + "admin-user/";
    public static final String URL_CREATE_USER = URL_API + "admin-user/create";
    public static final String URL_UPDATE_USER = URL_API + "admin-user/update";
    public static final String URL_DELETE_USER = URL_API + "admin-user/delete";

    // admin - kendaraan
    public static final String URL_LIST_KENDARAAN = URL_API + "admin-car/";
    public static final String URL_CREATE_KENDARAAN = URL_API + "admin-car/create";
    public static final String URL_UPDATE_KENDARAAN = URL_API + "admin-car/update";
    public static final String URL_DELETE_KENDARAAN = URL_API + "admin-car/delete";

    // profile
    public static final String URL_PROFILE = URL_API + "profile/";
    /**
     * Built on URL_PROFILE, so it resolves to the profile path followed by change-password/.
     */
    public static final String URL_PROFILE_CHANGE_PASS = URL_PROFILE + "change-password/";

    // model
    public static final String URL_LIST_MODEL = URL_API + "model/";

    // get geofence
    public static final String URL_LIST_GEOFENCE = URL_API + "geofence/";

    // create geofence
    public static final String URL_CREATE_GEOFENCE = URL_API + "geofence/create";

    // update geofence
    public static final String URL_UPDATE_GEOFENCE = URL_API + "geofence/update";

    // delete geofence
    public static final String URL_DELETE_GEOFENCE = URL_API + "geofence/delete";

    // gcm token
    public static final String URL_GCM_ADDTOKEN = URL_API + "gcm/add-token";
    public static final String URL_GCM_LOGOUT   = URL_API + "gcm/logout";

    // format
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    /**
     * Pattern that prettyTime parses against; timestamps in any other shape fall into its
     * ParseException branch.
     */
    public static final String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Held only in memory and never written to preferences; it stays null until some caller
     * assigns it and is lost when the process ends.
     */
    public static ArrayList<Kendaraan> allKendaraan;
    /**
     * Held only in memory, unlike the token kept in preferences; it starts empty, so readers
     * should treat empty as not yet received.
     */
    public static String gcmToken = "";

    /**
     * Only ever stores true; the flag goes back to false solely through clearAll(), which also
     * removes every other key.
     */
    public static void setLogin() {
        SharedPreferences sp = MainActivity.getInstance().getSharedPreferences(SP_CONFIG, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean("login", true);
        // commit() writes synchronously and returns a success flag, which is ignored here.
        editor.commit();
    }

    /**
     * Defaults to false when the flag was never written, such as on first launch or after
     * clearAll().
     */
    public static boolean isLogin() {
        SharedPreferences sp = MainActivity.getInstance().getSharedPreferences(SP_CONFIG, Context.MODE_PRIVATE);
        return sp.getBoolean("login", false);
    }

    public static void setPartialLogin(boolean status) {
        SharedPreferences sp = MainActivity.getInstance().getSharedPreferences(SP_CONFIG, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean("partial_login", status);
        editor.commit();
    }

    public static boolean isPartialLogin() {
        SharedPreferences sp = MainActivity.getInstance().getSharedPreferences(SP_CONFIG, Context.MODE_PRIVATE);
        return sp.getBoolean("partial_login", false);
    }

    public static void setUsername(String username) {
        SharedPreferences sp = MainActivity.getInstance().getSharedPreferences(SP_CONFIG, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString("username", username);
        editor.commit();
    }

    public static String getUsername() {
        SharedPreferences sp = MainActivity.getInstance().getSharedPreferences(SP_CONFIG, Context.MODE_PRIVATE);
        return sp.getString("username", "");
    }

    public static void setDetailKendaraanJSON(String json) {
        SharedPreferences sp = MainActivity.getInstance().getSharedPreferences(SP_CONFIG, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString("detail_kendaraan", json);
        editor.commit();
    }

    public static String getDetailKendaraanJSON() {
        SharedPreferences sp = MainActivity.getInstance().getSharedPreferences(SP_CONFIG, Context.MODE_PRIVATE);
        return sp.getString("detail_kendaraan", "");
    }

    public static void setEnableReload(boolean tf) {
        SharedPreferences sp = MainActivity.getInstance().getSharedPreferences(SP_CONFIG, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean("reload", tf);
        editor.commit();
    }

    /**
     * Unlike the other flags this one defaults to true, so reloading stays on until
     * setEnableReload(false) is stored.
     */
    public static boolean isEnableReload() {
        SharedPreferences sp = MainActivity.getInstance().getSharedPreferences(SP_CONFIG, Context.MODE_PRIVATE);
        return sp.getBoolean("reload", true);
    }

    public static void setToken(String token) {
        SharedPreferences sp = MainActivity.getInstance().getSharedPreferences(SP_CONFIG, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(TOKEN, token);
        editor.commit();
    }

    /**
     * Returns an empty string when no token has been saved, so callers test for emptiness rather
     * than null.
     */
    public static String getToken() {
        SharedPreferences sp = MainActivity.getInstance().getSharedPreferences(SP_CONFIG, Context.MODE_PRIVATE);
        return sp.getString(TOKEN, "");
    }

    public static void setLevel(String level) {
        SharedPreferences sp = MainActivity.getInstance().getSharedPreferences(SP_CONFIG, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(LEVEL, level);
        editor.commit();
    }

    public static String getLevel() {
        SharedPreferences sp = MainActivity.getInstance().getSharedPreferences(SP_CONFIG, Context.MODE_PRIVATE);
        return sp.getString(LEVEL, "");
    }

    /**
     * The key is the URL_PROFILE string itself, so getProfile must read with the same constant.
     */
    public static void setProfile(String json) {
        SharedPreferences sp = MainActivity.getInstance().getSharedPreferences(SP_CONFIG, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(URL_PROFILE, json);
        editor.commit();
    }

    /**
     * Parses the stored profile JSON. When nothing is stored, the empty string fails to parse and
     * the caught exception leaves the freshly constructed User in place, so callers always get a
     * non-null User, which may be blank.
     */
    public static User getProfile() {
        SharedPreferences sp = MainActivity.getInstance().getSharedPreferences(SP_CONFIG, Context.MODE_PRIVATE);

        User user = new User();
        try {
            JSONObject data = new JSONObject(sp.getString(URL_PROFILE, ""));
            user = User.fromJSONData(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return user;
    }

    public static void setModel(String json) {
        SharedPreferences sp = MainActivity.getInstance().getSharedPreferences(SP_CONFIG, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(URL_LIST_MODEL, json);
        editor.commit();
    }

    /**
     * Expects the stored JSON to be an object whose model_array field is an array, and builds one
     * Model per element in order. With no stored value or no model_array the list comes back
     * empty; if an element fails partway through the loop, the models already added are kept.
     */
    public static List<Model> getModel() {
        List<Model> list = new ArrayList<Model>();

        SharedPreferences sp = MainActivity.getInstance().getSharedPreferences(SP_CONFIG, Context.MODE_PRIVATE);
        try {
            JSONObject data = new JSONObject(sp.getString(URL_LIST_MODEL, ""));
            JSONArray model_arr = data.getJSONArray("model_array");

            for (int i = 0; i < model_arr.length(); i++) {
                list.add(Model.fromJSONData(model_arr.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Stored under the URL_KENDARAAN string; getKendaraan returns the raw JSON and leaves parsing
     * to callers.
     */
    public static void setKendaraan(String json) {
        SharedPreferences sp = MainActivity.getInstance().getSharedPreferences(SP_CONFIG, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(URL_KENDARAAN, json);
        editor.commit();
    }

    public static String getKendaraan() {
        SharedPreferences sp = MainActivity.getInstance().getSharedPreferences(SP_CONFIG, Context.MODE_PRIVATE);
        return sp.getString(URL_KENDARAAN, "");
    }

    public static void setKendaraanSetting(String json) {
        SharedPreferences sp = MainActivity.getInstance().getSharedPreferences(SP_CONFIG, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(URL_KENDARAAN_SETTING, json);
        editor.commit();
    }

    public static String getKendaraanSetting() {
        SharedPreferences sp = MainActivity.getInstance().getSharedPreferences(SP_CONFIG, Context.MODE_PRIVATE);
        return sp.getString(URL_KENDARAAN_SETTING, "");
    }

    public static void setListUser(String json) {
        SharedPreferences sp = MainActivity.getInstance().getSharedPreferences(SP_CONFIG, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(URL_LIST_USER, json);
        editor.commit();
    }

    public static String getListUser() {
        SharedPreferences sp = MainActivity.getInstance().getSharedPreferences(SP_CONFIG, Context.MODE_PRIVATE);
        return sp.getString(URL_LIST_USER, "");
    }

    public static void setListKendaraan(String json) {
        SharedPreferences sp = MainActivity.getInstance().getSharedPreferences(SP_CONFIG, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(URL_LIST_KENDARAAN, json);
        editor.commit();
    }

    public static String getListKendaraan() {
        SharedPreferences sp = MainActivity.getInstance().getSharedPreferences(SP_CONFIG, Context.MODE_PRIVATE);
        return sp.getString(URL_LIST_KENDARAAN, "");
    }

    /**
     * Removes every key in the file, including the login flags, token, level and cached JSON;
     * afterwards isEnableReload reverts to its true default.
     */
    public static void clearAll() {
        SharedPreferences sp = MainActivity.getInstance().getSharedPreferences(SP_CONFIG, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }
}
