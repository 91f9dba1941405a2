/*
 * Keeps the signed-in user's details in SharedPreferences. setupSessionLogin copies fields of a
 * login JSON object, plus a generated token, into the SESSIONLOGIN file. getInstance lazily builds
 * a singleton tied to the "userinfo" file and its shared editor; saveUserInfo and saveUID write
 * through that editor, and getUserInfo and getUID read it back. getInstance must run before any
 * instance method, because preferences and editorFirebase are static fields set only there.
 * clearSession empties the files it names and sets the ISLOGIN flag to false in the default
 * preferences.
 */
package com.torrilio.bitizen.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.torrilio.bitizen.controller.JsonObject;
import com.torrilio.bitizen.models.ModelUser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Sessions {
    /**
     * Static value shared app-wide; saveUserInfo and saveUID persist whatever it holds at call
     * time.
     */
    public static String UID = "";
    private static String SHARE_USER_INFO = "userinfo";
    private static String SHARE_KEY_NAME = "name";
    private static String SHARE_KEY_AVATA = "avata";
    private static String SHARE_KEY_EMAIL = "email";
    private static String SHARE_KEY_UID = "uid";
    public static String STR_DEFAULT_BASE64 = "default";
    public static final String PREFS_NAME = "SESSIONLOGIN";
    public static final String PREFS_DOWNLOAD = "SESSIONDOWNLOAD";
    public static final String PREFS_LOGIN = "ISLOGIN";
    public static final String PREFS_REGISTERED = "ISREGISTERED";
    public static final String PREFS_GROUP = "ISJOINLEAVE";
    public static final String PREFS_TOKEN = "TOKENID";
    public static long TIME_TO_REFRESH = 10000;
    public static long TIME_TO_OFFLINE = 120000;
    /**
     * Static state assigned once by the first getInstance call; later calls reuse it whatever
     * Context they pass.
     */
    private static Sessions instance;
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editorFirebase;

    /**
     * Writes to a different file from the singleton's "userinfo" file, so getUserInfo does not see
     * these values.
     */
    public static void setupSessionLogin(JSONObject jsonObject, Activity activity,String id_cat) throws JSONException {
        String id = JsonObject.JsonObject(jsonObject, "id");
        String Name = JsonObject.JsonObject(jsonObject, "name");
        String Image = JsonObject.JsonObject(jsonObject, "image");
        String Cover = JsonObject.JsonObject(jsonObject, "cover");
        String Email = JsonObject.JsonObject(jsonObject, "email");
        String NIP = JsonObject.JsonObject(jsonObject, "nip");
        String Telp = JsonObject.JsonObject(jsonObject, "telp");
        String Status = JsonObject.JsonObject(jsonObject, "user_status");

        // Token is the Base64 of the current time down to milliseconds in a fixed US-locale
        // pattern, so two logins in the same millisecond get the same token.
        String token = encodeBase64(new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss:SSS", Locale.US).format(new Date()));

        SharedPreferences.Editor editor = activity.getSharedPreferences(Sessions.PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString("IdUser", id);
        editor.putString("NIP", NIP);
        editor.putString("Image", Image);
        editor.putString("Cover", Cover);
        editor.putString("Email", Email);
        editor.putString("Name", Name);
        editor.putString("Telp", Telp);
        editor.putString("Token", token);
        editor.putString("Status", Status);
        editor.putString("UniqueId", id_cat);
        // apply queues the write to disk and returns without waiting for it.
        editor.apply();
    }

    private static String encodeBase64(String encStr) {
        // NO_WRAP keeps the encoded text on one line with no trailing newline; the bytes come from
        // the platform default charset.
        return android.util.Base64.encodeToString(encStr.getBytes(), android.util.Base64.NO_WRAP);
    }

    public static Sessions getInstance(Context mContext) {
        if (instance == null) {
            instance = new Sessions();
            // The context is used only on this first call, to open the "userinfo" file.
            preferences = mContext.getSharedPreferences(SHARE_USER_INFO, Context.MODE_PRIVATE);
            editorFirebase = preferences.edit();
            editorFirebase.apply();
        }

        return instance;
    }

    public void saveUserInfo(ModelUser chatUserModel) {
        editorFirebase.putString(SHARE_KEY_NAME, chatUserModel.name);
        editorFirebase.putString(SHARE_KEY_EMAIL, chatUserModel.email);
        editorFirebase.putString(SHARE_KEY_UID, UID);
        editorFirebase.apply();
    }

    public void saveUID() {
        editorFirebase.putString(SHARE_KEY_UID, UID);
        editorFirebase.apply();
    }

    public ModelUser getUserInfo() {
        String name = preferences.getString(SHARE_KEY_NAME, "");
        String email = preferences.getString(SHARE_KEY_EMAIL, "");
        // The avatar falls back to "default", the same text as STR_DEFAULT_BASE64, when none is
        // stored.
        String avata = preferences.getString(SHARE_KEY_AVATA, "default");
        ModelUser chatUserModel = new ModelUser();
        chatUserModel.name = name;
        chatUserModel.email = email;
        chatUserModel.image = avata;

        return chatUserModel;
    }


    public String getUID() {
        // Returns an empty string when no UID has been saved.
        return preferences.getString(SHARE_KEY_UID, "");
    }

    public void  clearSession(Context mContext){
        // A fresh local editor, separate from the shared field, clears every key in "userinfo".
        SharedPreferences.Editor editorFirebase = preferences.edit();
        editorFirebase.clear();
        editorFirebase.apply();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor e = prefs.edit();
        // ISLOGIN is used both as a boolean key in the default preferences and, below, as the name
        // of a preferences file.
        e.putBoolean(Sessions.PREFS_LOGIN, false);
        e.apply();

        // Also empties the ISREGISTERED, SESSIONLOGIN and ISLOGIN files; the download and group
        // files are left as they are.
        mContext.getSharedPreferences(PREFS_REGISTERED, Context.MODE_PRIVATE).edit().clear().apply();
        mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().clear().apply();
        mContext.getSharedPreferences(PREFS_LOGIN, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
