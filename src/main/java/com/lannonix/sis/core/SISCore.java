/*
 * Gathers app-wide helpers: server URLs and shared constants, a connectivity check, parsing of the
 * server's JSON login replies, a PBKDF2 password hash, and the login flag and session id. The
 * login flag and session id are static, so every SISCore instance reads and writes the same
 * values. login and checkLogged only inspect a reply, and setLogin must be called separately to
 * mark the user as logged in.
 */
package com.lannonix.sis.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.widget.Toast;

import org.json.JSONObject;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class SISCore {

    //site urls: the server's root is read once from the system property sis.server
    public static final String site_root = System.getProperty("sis.server", "https://portal.example");
    /**
     * Built once at class load from site_root, so changing the property afterwards does not alter
     * it.
     */
    public static final String site_url = site_root + "/sci/authjson.php";

    //notification ids
    public static final int NOTIFICATION_ID = 100;
    public static final int NOTIFICATION_ID_BIG_IMAGE = 101;

    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String PUSH_NOTIFICATION = "pushNotification";

    public static final String TOPIC_GLOBAL = "sis";
    public static final String MyPREFERENCES = "SIS";

    public static final String file_save_location = "sis_app_data";

    private static boolean logged = false;
    public static String session_id;
    private String answer;
    SharedPreferences sharedpreferences;

    //check for the internet availability
    public boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo yields null when no network is active. Any non-null result counts
        // as connected whatever its type; only the answer text differs between Wi-Fi and mobile.
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null) {
            if (ni.getType() == ConnectivityManager.TYPE_WIFI)
                answer = "You are connected to a WiFi Network";
            if (ni.getType() == ConnectivityManager.TYPE_MOBILE)
                answer = "You are connected to a Mobile Network";
            return true;
        } else {
            answer = "No internet Connectivity";
            return false;
        }
    }

    //handle the json response
    public boolean login(Context context, String response) {
        String success = null;
        try {
            JSONObject json = new JSONObject(response);
            // A reply that is not JSON or lacks the key shows the exception as a toast and leaves
            // success null, so the method returns false.
            success = json.get("logged").toString();
        } catch (Exception e) {
            Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
        }
        // matches treats "ok" as a regular expression over the whole string, so only exactly "ok"
        // passes and "okay" does not.
        if (success != null && success.matches("ok")) {
            return true;
        } else {
            return false;
        }
    }

    public void setLogin() {
        // Static, so every SISCore instance sees this login until setLogout is called.
        logged = true;
    }

    public void setLogout(){
        logged = false;
    }

    public boolean getLogged() {
        return logged;
    }

    public boolean checkLogged(Context context, String response) {
        String success = null, error = null;
        try {
            JSONObject json = new JSONObject(response);
            success = json.get("logged").toString();
            // If "logged" is missing, error is never read. If only "error" is missing, the
            // exception toast is shown, but the success value already read still decides the
            // result.
            error = json.get("error").toString();
        } catch (Exception e) {
            Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
        }
        if (success != null && success.matches("ok")) {
            return true;
        } else {
            // On failure the server's error text is shown as a second, longer toast.
            Toast.makeText(context, error, Toast.LENGTH_LONG).show();
            return false;
        }
    }

    //the password is kept on the device only as this salted hash
    public static String hashPassword(String uname, String pw) {
        try {
            // The username's UTF-8 bytes serve as the salt, with 10000 iterations and a 256-bit
            // output, so the same username and password always yield the same string. Any failure,
            // such as a missing algorithm, is rethrown unchecked.
            PBEKeySpec spec = new PBEKeySpec(pw.toCharArray(), uname.getBytes("UTF-8"), 10000, 256);
            // 256 bits are 32 bytes, which encode to a 44-character Base64 string without line
            // breaks.
            return Base64.encodeToString(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded(), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void setSessionID(String id) {
        session_id = id;
    }

    public String getSessionID() {
        return session_id;
    }

    //get the current app version
    public String getVersionName(Context context) {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info.versionName;
    }

}
