/*
 * Lets a signed-in user change the password. onCreate reads the stored user name, password hash
 * and registration number from the "SIS" preferences. When a network is present, the reset button
 * first checks the typed current password with SISCore.hashPassword against the stored hash and
 * checks that the two new entries match. Only then does it start ResetPassword, which posts a
 * reset_pw request with the session cookie. On a reply with error_count 0 it stores the hash of
 * the new password and closes the screen.
 */
package com.lannonix.sis;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.lannonix.sis.core.SISCore;

import cz.msebera.android.httpclient.HttpEntity;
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

public class ViewChangeUserPassword extends AppCompatActivity {
    SISCore sis = new SISCore();
    SharedPreferences sharedpreferences;
    TextInputEditText txtCurrent;
    TextInputEditText txtNew1;
    TextInputEditText txtNew2;
    Button btnReset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_change_user_password);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sharedpreferences = getSharedPreferences("SIS", Context.MODE_PRIVATE);

        txtCurrent = (TextInputEditText) findViewById(R.id.txtCurrentPassword);
        txtNew1 = (TextInputEditText) findViewById(R.id.txtResetPassword1);
        txtNew2 = (TextInputEditText) findViewById(R.id.txtResetPassword2);
        btnReset = (Button) findViewById(R.id.btnReset);

        // Without a network the button gets no listener, so tapping it does nothing beyond the
        // toast shown here.
        if (this.sis.isNetworkConnected(getApplicationContext())) {
            // Declared final so the click listener can capture them; they hold the values from
            // when the screen opened.
            final String uname = sharedpreferences.getString("uname",null);
            final String pw = sharedpreferences.getString("pw",null);
            final String reg_no = sharedpreferences.getString("regNo",null);
            txtNew1.requestFocus();

            btnReset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hashes the entered current password with the user name and compares it with
                    // pw read again at click time, not with the captured copy.
                    if (SISCore.hashPassword(uname, txtCurrent.getText().toString()).equals(sharedpreferences.getString("pw",null))) {
                        // Plain string equality: "abc" against "abc" passes, "abc" against "abd"
                        // fails, and two empty fields also match and are sent.
                        if (txtNew1.getText().toString().equals(txtNew2.getText().toString())) {
                            // The new password is sent in plain form as new_pw; only its hash is
                            // kept locally afterwards.
                            new ResetPassword().execute(reg_no, txtNew1.getText().toString());
                        } else {
                            Toast.makeText(getApplicationContext(), "Your new passwords are mismatched. Please try again.", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Your current password does not correct.", Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else {
            Toast.makeText(getApplicationContext(), "No internet Connectivity.", Toast.LENGTH_LONG).show();
        }
    }

    private class ResetPassword extends AsyncTask<String, Void, String> {
        String text = "";
        /**
         * Keeps the plain new password for onPostExecute to hash; it is set only after the whole
         * reply has been read.
         */
        String pw = "";
        ProgressDialog loadingBox = new ProgressDialog(ViewChangeUserPassword.this);

        @Override
        protected void onPreExecute() {
            loadingBox.setMessage("Loading...");
            loadingBox.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                HttpClient httpclient = new DefaultHttpClient();
                String url = SISCore.site_url;
                HttpPost httppost = new HttpPost(url);
                httppost.setHeader("Cookie", sis.getSessionID());

                BasicNameValuePair nameValuePair1 = new BasicNameValuePair("std_id", params[0]);
                // reset_pw uses the registration number as std_id, not the user name.
                BasicNameValuePair nameValuePair2 = new BasicNameValuePair("req", "reset_pw");
                BasicNameValuePair nameValuePair3 = new BasicNameValuePair("new_pw", params[1]);

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(nameValuePair1);
                nameValuePairs.add(nameValuePair2);
                nameValuePairs.add(nameValuePair3);

                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();

                InputStream in = entity.getContent();

                InputStreamReader inputStreamReader = new InputStreamReader(in);

                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder stringBuilder = new StringBuilder();

                String bufferedStrChunk = null;

                while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                    stringBuilder.append(bufferedStrChunk);
                }
                text = stringBuilder.toString();
                pw = params[1];
                return stringBuilder.toString();
            } catch (Exception e) {
                // The toast must run on the UI thread; text stays "", so the parse in
                // onPostExecute throws and its catch dismisses the dialog.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Error has occurred.", Toast.LENGTH_LONG).show();
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject objectResponse = new JSONObject(text);
                // Only an error_count of exactly "0" counts as success, since matches tests the
                // whole string.
                if (objectResponse.getString("error_count").matches("0")) {
                    Toast.makeText(getApplicationContext(), objectResponse.getString("valid"), Toast.LENGTH_SHORT).show();

                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    // Stores hashPassword(user name, new password), the same form compared on the
                    // reset button, so the next change checks against the new password.
                    editor.putString("pw", SISCore.hashPassword(sharedpreferences.getString("uname",null), pw));
                    editor.commit();

                    // The dialog is dismissed in each branch and in the catch, because no shared
                    // step follows the try.
                    loadingBox.dismiss();

                    // Only success closes the screen; on an error the user stays and can try
                    // again.
                    ViewChangeUserPassword.this.finish();
                } else {
                    Toast.makeText(getApplicationContext(), objectResponse.getString("error"), Toast.LENGTH_SHORT).show();
                    loadingBox.dismiss();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                loadingBox.dismiss();
            }
        }
    }
}
