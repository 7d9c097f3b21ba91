/*
 * Fetches the logged-in student's exam schedule from the SIS server and shows it as a scrolling
 * list. onCreate checks connectivity, reads the registration number from the "SIS" preferences and
 * starts ExamScheduleTask. doInBackground posts std_id and req=exam_schedule with the session
 * cookie and keeps the response body in the task's text field. onPostExecute then attaches the
 * RecyclerView to examScheduleList, parses the JSON, and either appends one ExamSchedule per array
 * entry or shows the server's error text. Finally it notifies the adapter and dismisses the
 * progress dialog.
 */
package com.lannonix.sis;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.lannonix.sis.core.adapters.AdapterExamSchedule;
import com.lannonix.sis.core.objects.ExamSchedule;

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

public class ViewMyExamSchedule extends AppCompatActivity {

    private RecyclerView recyclerView;
    /**
     * The adapter is given this list before it has any rows. Rows are appended later in
     * onPostExecute, and notifyDataSetChanged is what makes them appear.
     */
    private List<ExamSchedule> examScheduleList = new ArrayList<>();
    private AdapterExamSchedule mAdapter;

    /**
     * Supplies both the connectivity check in onCreate and the session cookie sent with the
     * request.
     */
    SISCore sis = new SISCore();
    SharedPreferences sharedpreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_my_exam_schedule);

//        create toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Private preferences file from which the stored login values and registration number are
        // read below.
        sharedpreferences = this.getSharedPreferences("SIS", Context.MODE_PRIVATE);

        // When offline, only a toast is shown and no task starts, so the screen keeps its empty
        // layout.
        if (sis.isNetworkConnected(getApplicationContext())) {
            String username = sharedpreferences.getString("uname", null);
            String password = sharedpreferences.getString("pw", null);
            String regNo = sharedpreferences.getString("regNo", null);

            // doInBackground reads params[0], the registration number, and sends it as the std_id
            // form field.
            new ExamScheduleTask().execute(regNo, password);
        } else {
            Toast.makeText(getApplicationContext(), "No internet Connectivity.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs the request off the UI thread. The response body travels through the text field, which
     * doInBackground writes before AsyncTask calls onPostExecute on the UI thread.
     */
    private class ExamScheduleTask extends AsyncTask<String, Void, String> {
        String text = "";
        /**
         * Built with the activity as context when the task object is created. It is shown in
         * onPreExecute and dismissed at the end of onPostExecute.
         */
        ProgressDialog loadingBox = new ProgressDialog(ViewMyExamSchedule.this);

        @Override
        protected void onPreExecute() {
            loadingBox.setMessage("Loading...");
            loadingBox.show();

        }

        @Override
        protected void onPostExecute(String response) {
            // The RecyclerView is wired up before parsing, so an empty list is attached even when
            // parsing or the server reports an error.
            try {

//                Get recycler view by id
                recyclerView = (RecyclerView) findViewById(R.id.exam_schedule_recycler_view);

//                Insert data into custom adapter for viewing in recycler view
                mAdapter = new AdapterExamSchedule(ViewMyExamSchedule.this, examScheduleList);

//                Set the layout manager to recycler view
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                recyclerView.setLayoutManager(mLayoutManager);

                recyclerView.setItemAnimator(new DefaultItemAnimator());

//                Set divider to separate items in the recycler view item list
                recyclerView.addItemDecoration(new DividerItemDecoration(ViewMyExamSchedule.this, DividerItemDecoration.VERTICAL));

//                Set custom adapter to recycler view
                recyclerView.setAdapter(mAdapter);

                // Parses text, not the response argument. After a failed request text is still "",
                // and new JSONObject("") throws JSONException, which is caught below.
                JSONObject jObj = new JSONObject(text);

//                Check if there are no errors
                if (jObj.getString("error_count").matches("0")) {
                    JSONArray exam_schedule = jObj.getJSONArray("exam_schedule");
                    // Every entry must carry all thirteen keys. A missing key makes getString
                    // throw, which stops the loop and skips notifyDataSetChanged, leaving earlier
                    // rows in the list but not yet redrawn.
                    for (int i = 0; i < exam_schedule.length(); i++) {
                        JSONObject jsonObject = exam_schedule.getJSONObject(i);

                        ExamSchedule examSchedule = new ExamSchedule(
                                jsonObject.getString("exam_date"),
                                jsonObject.getString("exam_date_day"),
                                jsonObject.getString("exam_date_month"),
                                jsonObject.getString("exam_date_year"),
                                jsonObject.getString("exam_session"),
                                jsonObject.getString("exam_time"),
                                jsonObject.getString("exam_period"),
                                jsonObject.getString("exam_course_unit"),
                                jsonObject.getString("exam_course_name"),
                                jsonObject.getString("exam_course_type"),
                                jsonObject.getString("exam_hall"),
                                jsonObject.getString("exam_schedule_status"),
                                jsonObject.getString("exam_schedule_last_update")
                        );

                        examScheduleList.add(examSchedule);
                    }

                } else {
                    // Shows the server's "error" text both in the normally hidden message view and
                    // in a toast. If that key is absent, getString throws and goes to the catch.
                    TextView messageBox = (TextView) findViewById(R.id.txtMyExamScheduleMessage);
                    messageBox.setVisibility(View.VISIBLE);
                    messageBox.setText(jObj.getString("error"));
                    Toast.makeText(getApplicationContext(), jObj.getString("error"), Toast.LENGTH_SHORT).show();
                }

                // Called once after all rows are appended, so the adapter redraws with the full
                // list.
                mAdapter.notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("Hi", e.toString());
            }
            // Outside the try, so the dialog is also dismissed after a parse failure.
            loadingBox.dismiss();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                HttpClient client = new DefaultHttpClient();

                HttpPost httpPost = new HttpPost(SISCore.site_url);
                // Attaches the session cookie kept by SISCore so the server can tie this request
                // to the logged-in session.
                httpPost.setHeader("Cookie", sis.getSessionID());

                String studentId = params[0];

                BasicNameValuePair param_std_id = new BasicNameValuePair("std_id", studentId);
                BasicNameValuePair param_req = new BasicNameValuePair("req", "exam_schedule");

                List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
                nameValuePairList.add(param_std_id);
                nameValuePairList.add(param_req);

                // Encodes the two pairs as a form body, for example
                // std_id=<regNo>&req=exam_schedule.
                UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairList);

                httpPost.setEntity(urlEncodedFormEntity);

                HttpResponse httpResponse = client.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();

                InputStream inputStream = httpEntity.getContent();


                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);

                BufferedReader reader = new BufferedReader(inputStreamReader);

                StringBuilder sb = new StringBuilder();

                String line = null;
                // readLine drops line breaks and the lines are joined without separators. This
                // does not change valid JSON, because raw newlines can only appear as whitespace
                // between tokens.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();

                // Kept in the field because onPostExecute parses text rather than its argument.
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
                // Leaves text as "", so onPostExecute hits the JSONException path and only
                // dismisses the dialog.
                return null;
            }
        }
    }
}
