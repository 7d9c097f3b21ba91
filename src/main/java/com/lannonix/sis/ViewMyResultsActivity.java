/*
 * Results screen whose tabs are decided by the server's reply. onCreate checks connectivity and
 * starts SemestersTask with the registration number saved at login. The task shows a loading box,
 * posts req=view_results with that number and the SISCore session cookie, and returns the reply
 * text, or null on failure. onPostExecute then builds one Fragment_results page for each key of
 * the reply's "results" object and attaches the pager. Until then the pager has no adapter;
 * offline, no request is sent and the screen stays empty after a toast.
 */
package com.lannonix.sis;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.Toast;

import com.lannonix.sis.core.SISCore;
import com.lannonix.sis.core.adapters.AdapterPager;
import com.lannonix.sis.core.fragments.Fragment_results;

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
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The results, one tab for each semester label of the view_results reply.
 */
public class ViewMyResultsActivity extends AppCompatActivity {
    SISCore sis = new SISCore();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_tabs);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (sis.isNetworkConnected(getApplicationContext())) {
            // regNo is written by LoginActivity after a successful login; the null default stands
            // for no number having been saved.
            new SemestersTask().execute(getSharedPreferences(SISCore.MyPREFERENCES, Context.MODE_PRIVATE).getString("regNo", null));
        } else {
            Toast.makeText(getApplicationContext(), "No internet Connectivity.", Toast.LENGTH_LONG).show();
        }
    }

    private class SemestersTask extends AsyncTask<String, Void, String> {
        /**
         * Created on the UI thread together with the task, before execute calls onPreExecute.
         */
        ProgressDialog loadingBox = new ProgressDialog(ViewMyResultsActivity.this);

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
                // Sends the cookie LoginActivity stored, for example "sid=abc", so the server ties
                // this request to the signed-in session.
                httppost.setHeader("Cookie", sis.getSessionID());
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("std_id", params[0]));
                nameValuePairs.add(new BasicNameValuePair("req", "view_results"));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpclient.execute(httppost);
                InputStream in = response.getEntity().getContent();
                BufferedReader rd = new BufferedReader(new InputStreamReader(in));
                StringBuilder x = new StringBuilder();
                String ln;
                while ((ln = rd.readLine()) != null) {
                    x.append(ln);
                }
                return x.toString();
            } catch (Exception e) {
                // The failure toast has to be posted to the UI thread; the null result makes
                // onPostExecute stop right after dismissing the box.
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
            loadingBox.dismiss();
            if (result == null) {
                return;
            }
            try {
                AdapterPager adapter = new AdapterPager(getSupportFragmentManager());
                // Only the keys of "results" are read here. Each key is a semester label such as
                // "2014 - Semester 1", and the tabs follow the order the iterator returns. A reply
                // without "results" throws, and no pager is set.
                Iterator<String> semesters = new JSONObject(result).getJSONObject("results").keys();
                while (semesters.hasNext()) {
                    String sem = semesters.next();
                    // The label serves as both constructor arguments and as the tab title.
                    adapter.addFragment(new Fragment_results(sem, sem), sem);
                }
                ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
                // The adapter is attached only once every page has been added to it.
                viewPager.setAdapter(adapter);
                ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
            } catch (JSONException e) {
                Log.d("Hi", e.toString());
            }
        }
    }
}
