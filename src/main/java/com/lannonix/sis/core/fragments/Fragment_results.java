/*
 * Shows a student's course results for one semester in a RecyclerView. onCreateView checks
 * connectivity, inflates the layout into the view field and starts MyResultsTask with the
 * registration number and password stored under "SIS" preferences. The task posts a form request
 * with the session cookie to SISCore.site_url on a background thread and keeps the reply body in
 * its text field. On the UI thread it then picks the array keyed by sem under "results" and turns
 * each entry into a Results row. onPostExecute relies on onCreateView having inflated view before
 * the task starts.
 */
package com.lannonix.sis.core.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lannonix.sis.R;
import com.lannonix.sis.core.SISCore;
import com.lannonix.sis.core.adapters.AdapterResults;
import com.lannonix.sis.core.objects.Results;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_results extends Fragment {

    /**
     * Key looked up under "results" in the reply; the two-argument constructor replaces it and
     * keeps it in the arguments, which a restored instance reads back in onCreateView.
     */
    private String sem = "2014 - Semester 1";
    private RecyclerView recyclerView;
    private String title;
    /**
     * Name of the private preferences store that holds the "regNo" and "pw" entries read in
     * onCreateView.
     */
    public static final String MyPREFERENCES = "SIS";
    SharedPreferences sharedpreferences;
    /**
     * Used for the connectivity check and for the session cookie sent with the request.
     */
    SISCore sis = new SISCore();

    /**
     * The same list object is cleared and refilled on each reply and is handed to every adapter
     * built from it.
     */
    private List<Results> resultsList = new ArrayList<>();
    /**
     * Null until the first reply parses; after that it is replaced by a new adapter on each
     * successful parse.
     */
    private AdapterResults mAdapter = null;

    /**
     * The inflated layout; onPostExecute finds the recycler view inside it.
     */
    private View view;

    /**
     * Used when the framework re-creates the fragment; sem then comes from the arguments bundle.
     */
    public Fragment_results() {
    }

    public Fragment_results(String title, String sem) {
        this.title = title;
        this.sem = sem;
        // The bundle must be set before getArguments() is called, or getArguments() would return
        // null here.
        setArguments(new Bundle());
        getArguments().putString("sem", sem);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Arguments win over the field default; an instance built with no arguments keeps "2014 -
        // Semester 1".
        if (getArguments() != null) sem = getArguments().getString("sem");
        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        if (sis.isNetworkConnected(getContext())) {
            view = inflater.inflate(R.layout.fragment_view_my_results, container, false);

            String pw = sharedpreferences.getString("pw", null);
            String regNo = sharedpreferences.getString("regNo", null);
            // Both values are null if they were never saved; they arrive in doInBackground as
            // params[0] and params[1].
            new MyResultsTask().execute(regNo, pw);
        } else {
            Toast.makeText(getContext(), "No internet Connectivity.", Toast.LENGTH_LONG).show();
        }
        return view;
    }


    private class MyResultsTask extends AsyncTask<String, Void, String> {

        /**
         * Built when the task object is constructed, so it uses the fragment's context at that
         * moment.
         */
        ProgressDialog loadingBox = new ProgressDialog(getContext());
        /**
         * Written by doInBackground and read by onPostExecute; it stays "" when the request fails.
         */
        String text = "";

        @Override
        protected void onPreExecute() {
            loadingBox.setMessage("Loading...");
            loadingBox.show();
        }

        @Override
        protected void onPostExecute(String result) {

            // A null result means the request failed in the background
            if (result == null) {
                Toast.makeText(getContext(), "Error has occurred.", Toast.LENGTH_LONG).show();
            }

            try {
                resultsList.clear();
                recyclerView = (RecyclerView) view.findViewById(R.id.my_results_recycler_view);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setHasFixedSize(true);
                recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
                // Reattaches the previous adapter (null on the first run), which wraps the list
                // that was just cleared, so stale rows vanish before parsing.
                recyclerView.setAdapter(mAdapter);

                // On failure text is "", so this throws JSONException, the catch below runs and
                // the list stays empty.
                JSONObject ja = new JSONObject(text);

                // For a reply {"results":{"2014 - Semester 1":[...]}} with sem "2014 - Semester
                // 1", jrs is that array; a missing key throws JSONException.
                JSONArray jrs = ja.getJSONObject("results").getJSONArray(sem);

                for (int i = 0; i < jrs.length(); i++) {
                    JSONObject jsonObject = jrs.getJSONObject(i);

                    // Each field is read with getString, so one entry lacking a key throws and
                    // stops the loop, leaving the adapter set at 118 in place.
                    Results result_course = new Results(
                            jsonObject.getString("course_unit"),
                            jsonObject.getString("title"),
                            jsonObject.getString("type"),
                            jsonObject.getString("grade"),
                            jsonObject.getString("gpv"),
                            jsonObject.getString("credit_values"),
                            jsonObject.getString("level"),
                            jsonObject.getString("status")
                    );

                    resultsList.add(result_course);
                }

                mAdapter = new AdapterResults(getActivity(), resultsList);
                recyclerView.setAdapter(mAdapter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Placed after the try so the dialog closes whether parsing succeeded or threw
            // JSONException.
            loadingBox.dismiss();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpost = new HttpPost(SISCore.site_url);

                // The session cookie from SISCore ties the request to an existing login.
                httpost.setHeader("Cookie", sis.getSessionID());

                // Only the registration number is sent; it becomes the std_id form field beside
                // req=view_results.
                String regNo = params[0];
                BasicNameValuePair std_id = new BasicNameValuePair("std_id", regNo);

                BasicNameValuePair request = new BasicNameValuePair("req", "view_results");

                List<NameValuePair> data = new ArrayList<NameValuePair>();

                data.add(std_id);
                data.add(request);

                httpost.setEntity(new UrlEncodedFormEntity(data));

                HttpResponse response = httpClient.execute(httpost);

                HttpEntity entity = response.getEntity();

                InputStream inputStream = entity.getContent(); //Get the data in the entity

                //Read input stream of data
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder stringBuilder = new StringBuilder();
                String line;

                // readLine drops line terminators, so a multi-line body is joined into one line,
                // which the JSON parser still reads.
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                bufferedReader.close();
                text = stringBuilder.toString();
                return stringBuilder.toString();

            } catch (Exception e) {
                return null;
            }
        }
    }
}
