/*
 * Signs a student in with a form POST and, when the server accepts, stores their details and opens
 * the main screen. The click listener checks for empty fields and a network connection, then
 * starts LoginTask. LoginTask shows a loading box, posts req=login with the user name and password
 * on a background thread, keeps the session cookie in SISCore and returns the whole reply body.
 * Back on the UI thread the reply goes to sis.login. An accepted reply is saved to the shared
 * preferences and the screen is replaced by MainActivity; any other reply goes to sis.checkLogged.
 */
package com.lannonix.sis;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lannonix.sis.core.SISCore;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs the student in: the server's session cookie goes to SISCore, and the user name, a hash of
 * the password and the registration number to the "SIS" preferences that every screen reads.
 */
public class LoginActivity extends AppCompatActivity {
    SISCore sis = new SISCore();
    /**
     * Opened in onCreate, and LoginTask writes to it, so a task can only be started once onCreate
     * has run.
     */
    SharedPreferences sharedpreferences;
    TextInputEditText txtUserName;
    TextInputEditText txtPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        sharedpreferences = getSharedPreferences(SISCore.MyPREFERENCES, Context.MODE_PRIVATE);
        txtUserName = (TextInputEditText) findViewById(R.id.txtUserName);
        txtPassword = (TextInputEditText) findViewById(R.id.txtPassword);
        ((TextView) findViewById(R.id.txtVersion)).setText("Version " + sis.getVersionName(this));

        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uname = txtUserName.getText().toString();
                String pw = txtPassword.getText().toString();
                // Empty fields are checked before connectivity, so an empty form sent offline
                // still gets the enter-your-details toast and no request.
                if (uname.isEmpty() || pw.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please enter your user name and password.", Toast.LENGTH_LONG).show();
                } else if (sis.isNetworkConnected(getApplicationContext())) {
                    // User name first, then password; doInBackground reads them as params[0] and
                    // params[1].
                    new LoginTask().execute(uname, pw);
                } else {
                    Toast.makeText(getApplicationContext(), "No internet Connectivity.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private class LoginTask extends AsyncTask<String, Void, String> {
        /**
         * Filled only after a reply has been read, so onPostExecute saves the values that produced
         * that reply. They stay empty when the request fails, but onPostExecute then returns
         * early.
         */
        String uname = "";
        String pw = "";
        /**
         * Built with the activity as its context when the task object is created on the UI thread,
         * before execute runs onPreExecute.
         */
        ProgressDialog loadingBox = new ProgressDialog(LoginActivity.this);

        @Override
        protected void onPreExecute() {
            loadingBox.setMessage("Loading...");
            loadingBox.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(SISCore.site_url);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("req", "login"));
                nameValuePairs.add(new BasicNameValuePair("uname", params[0]));
                nameValuePairs.add(new BasicNameValuePair("pw", params[1]));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpclient.execute(httppost);

                // The session cookie, without its attributes, is what every later request sends.
                Header cookie = response.getFirstHeader("Set-Cookie");
                if (cookie != null) {
                    // For a header such as "sid=abc; Path=/" the split keeps "sid=abc". With no
                    // Set-Cookie header, setSessionID is not called at all.
                    sis.setSessionID(cookie.getValue().split(";")[0]);
                }

                InputStream in = response.getEntity().getContent();
                BufferedReader rd = new BufferedReader(new InputStreamReader(in));
                StringBuilder x = new StringBuilder();
                String ln;
                // readLine drops line breaks, so a reply spread over several lines arrives joined
                // into a single line.
                while ((ln = rd.readLine()) != null) {
                    x.append(ln);
                }
                uname = params[0];
                pw = params[1];
                return x.toString();
            } catch (Exception e) {
                // doInBackground runs off the UI thread, so the toast has to be posted to it; the
                // null returned next tells onPostExecute to stop.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Error has occurred.", Toast.LENGTH_LONG).show();
                    }
                });
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed before any branch, so the box goes away on failure and on a refused login
            // too.
            loadingBox.dismiss();
            if (result == null) {
                return;
            }
            if (sis.login(LoginActivity.this, result)) {
                try {
                    // If reg_no is missing, getString throws before commit, so none of the three
                    // values is stored and the login screen stays open.
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("uname", uname);
                    editor.putString("pw", SISCore.hashPassword(uname, pw));
                    editor.putString("regNo", new JSONObject(result).getString("reg_no"));
                    // commit writes synchronously, so regNo is already saved when MainActivity and
                    // the later screens start.
                    editor.commit();

                    sis.setLogin();
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    // Finishing removes the login screen, so Back from MainActivity does not
                    // return to it.
                    finish();
                } catch (JSONException e) {
                    Log.d("Hi", e.toString());
                }
            } else {
                // checkLogged shows the server's error.
                sis.checkLogged(LoginActivity.this, result);
            }
        }
    }
}
