/*
 * Lists the logged-in student's medical submissions and offers a button that opens
 * ViewApplyMedicalActivity. onCreate checks connectivity, reads the registration number from the
 * "SIS" preferences and starts ViewMedicalTask. The task posts std_id and req=view_medicals with
 * the session cookie and keeps the body in its text field. On the UI thread it attaches the
 * RecyclerView to medicalCourseList and parses the JSON. It appends a MedicalCourse per entry when
 * error_count is "0", shows the server's error text when it is "1", then notifies the adapter and
 * dismisses the progress dialog.
 */
package com.lannonix.sis;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lannonix.sis.core.SISCore;
import com.lannonix.sis.core.adapters.AdapterMedicalCourse;
import com.lannonix.sis.core.objects.MedicalCourse;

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

public class ViewMyMedicalsActivity extends AppCompatActivity {

    /**
     * The adapter receives this list while it is still empty. Rows are appended in onPostExecute
     * and become visible through notifyDataSetChanged.
     */
    private List<MedicalCourse> medicalCourseList = new ArrayList<>();
    private RecyclerView recyclerView;
    private AdapterMedicalCourse mAdapter;
    /**
     * Provides the connectivity check and the session cookie used by the request.
     */
    SISCore sis = new SISCore();
    SharedPreferences sharedpreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_my_medicals);

//        create toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sharedpreferences = this.getSharedPreferences("SIS", Context.MODE_PRIVATE);

        // If offline, a toast is shown and no request is made, but the floating button below is
        // still wired up.
        if (sis.isNetworkConnected(getApplicationContext())) {
            String username = sharedpreferences.getString("uname", null);
            String password = sharedpreferences.getString("pw", null);
            String regNo = sharedpreferences.getString("regNo", null);
            // Only params[0], the registration number, is read by doInBackground, which sends it
            // as std_id.
            new ViewMedicalTask().execute(regNo, password);
        } else {
            Toast.makeText(getApplicationContext(), "No internet Connectivity.", Toast.LENGTH_LONG).show();
        }

        // Registered whatever the network state, so the apply screen can be opened even when the
        // list failed to load.
        FloatingActionButton fabViewMyMedicals = (FloatingActionButton) findViewById(R.id.fabViewMyMedicals);
        fabViewMyMedicals.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentOpenApplyMedicals = new Intent(getApplicationContext(), ViewApplyMedicalActivity.class);
                startActivity(intentOpenApplyMedicals);
            }
        });
    }

    /**
     * The text field carries the response body from doInBackground on the worker thread to
     * onPostExecute on the UI thread, in the order AsyncTask guarantees.
     */
    private class ViewMedicalTask extends AsyncTask<String, Void, String> {
        String text = "";
        /**
         * Created with the task, shown in onPreExecute and dismissed at the end of onPostExecute.
         */
        ProgressDialog loadingBox = new ProgressDialog(ViewMyMedicalsActivity.this);

        @Override
        protected void onPreExecute() {
            loadingBox.setMessage("Loading...");
            loadingBox.show();

        }

        @Override
        protected void onPostExecute(String response) {
            // The list view is set up before parsing, so an empty list stays attached on any error
            // path.
            try {

//                Get recycler view by id
                recyclerView = (RecyclerView) findViewById(R.id.medicals_recycler_view);

//                Insert data into custom adapter for viewing in recycler view
                mAdapter = new AdapterMedicalCourse(ViewMyMedicalsActivity.this, medicalCourseList);

//                Set the layout manager to recycler view
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                recyclerView.setLayoutManager(mLayoutManager);

                recyclerView.setItemAnimator(new DefaultItemAnimator());

//                Set divider to separate items in the recycler view item list
                recyclerView.addItemDecoration(new DividerItemDecoration(ViewMyMedicalsActivity.this, DividerItemDecoration.VERTICAL));

//                Set custom adapter to recycler view
                recyclerView.setAdapter(mAdapter);

                // Parses text, which is still "" after a failed request. That makes JSONObject
                // throw JSONException, which the catch below handles.
                JSONObject jObj = new JSONObject(text);
                String errorCount = jObj.getString("error_count");

//                Check if there are no errors
                if (errorCount.matches("0")) {
                    JSONArray medicals = jObj.getJSONArray("medicals");
                    // Each entry needs all six course keys. A missing key throws, ends the loop
                    // and skips notifyDataSetChanged, while rows added before it stay in the list.
                    for (int i = 0; i < medicals.length(); i++) {
                        JSONObject jsonObject = medicals.getJSONObject(i);

                        MedicalCourse medicalCourse = new MedicalCourse(
                                jsonObject.getString("course_title"),
                                jsonObject.getString("course_unit"),
                                jsonObject.getString("course_exam_date"),
                                jsonObject.getString("course_mc_status"),
                                jsonObject.getString("course_mc_from"),
                                jsonObject.getString("course_mc_to")
                        );

                        medicalCourseList.add(medicalCourse);
                    }
                } else if (errorCount.matches("1")) {
                    // Unlike the schedule screen, this branch only fills the on-screen message
                    // view and shows no toast.
                    TextView messageBox = (TextView) findViewById(R.id.txtMyMedicalMessage);
                    messageBox.setVisibility(View.VISIBLE);
                    messageBox.setText(jObj.getString("error"));
                }

                // A single refresh after every row is appended.
                mAdapter.notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("Hi", e.toString());
            }
            // Placed after the try so the dialog closes even when parsing fails.
            loadingBox.dismiss();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                HttpClient client = new DefaultHttpClient();

                HttpPost httpPost = new HttpPost(SISCore.site_url);
                // Sends the SISCore session cookie so the request is treated as part of the
                // logged-in session.
                httpPost.setHeader("Cookie", sis.getSessionID());

                String studentId = params[0];

                BasicNameValuePair param_std_id = new BasicNameValuePair("std_id", studentId);
                // The req value selects the medicals listing on the same endpoint that other
                // screens use with different req values.
                BasicNameValuePair param_req = new BasicNameValuePair("req", "view_medicals");

                List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
                nameValuePairList.add(param_std_id);
                nameValuePairList.add(param_req);

                // Produces a form body such as std_id=<regNo>&req=view_medicals.
                UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairList);

                httpPost.setEntity(urlEncodedFormEntity);

                HttpResponse httpResponse = client.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();

                InputStream inputStream = httpEntity.getContent();


                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);

                BufferedReader reader = new BufferedReader(inputStreamReader);

                StringBuilder sb = new StringBuilder();

                String line = null;
                // Lines are joined without the line breaks that readLine removes. Valid JSON is
                // unaffected, since newlines can only be whitespace between tokens.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();

                // Stored for onPostExecute, which reads this field instead of the returned value.
                text = sb.toString();
                return sb.toString();

            } catch (Exception e) {
//                Toasts must be shown from the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Error has occurred.", Toast.LENGTH_LONG).show();
                    }
                });
                // text stays "", so the later parse fails and only the dialog is dismissed.
                return null;
            }
        }
    }
}
