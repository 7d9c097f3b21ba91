/*
 * Lists the courses a student can apply for in one semester and submits the student's selection to
 * the SIS server. onCreate reads the semester from the launching intent and, when the network is
 * up, starts a background POST that fetches the course list. That response fills a RecyclerView
 * through the adapter, along with the credits already selected. The apply button checks the
 * adapter's selection string and credit total, asks for confirmation, then posts the selection in
 * a second background request. Both requests go to the same URL with the SISCore session cookie
 * and differ in the need value and the extra data field, and after an apply response the screen
 * restarts so the list loads again.
 */
package com.lannonix.sis;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lannonix.sis.core.SISCore;
import com.lannonix.sis.core.adapters.AdapterApplyCourse;
import com.lannonix.sis.core.interfaces.ActivityCommunicator;
import com.lannonix.sis.core.objects.Course;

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

public class ViewApplyCoursesActivity extends AppCompatActivity implements ActivityCommunicator{
    /**
     * Opened in onCreate on the private "SIS" store; it supplies regNo both for the list load and
     * for the apply request.
     */
    SharedPreferences sharedpreferences;
    /**
     * Used for the connectivity check and for the session ID sent as a Cookie header with each
     * POST.
     */
    SISCore sis = new SISCore();
    private RecyclerView recyclerView;
    private AdapterApplyCourse mAdapter;
    /**
     * Owned by this activity and handed to the adapter by reference; the load task appends parsed
     * courses to it after the adapter is built, and notifyDataSetChanged makes them show.
     */
    private List<Course> coursesList = new ArrayList<Course>();
    /**
     * Replaced in onCreate by the launching intent's "semID" extra, which is null when the extra
     * is absent; the value is sent as the "sem" field of both requests.
     */
    private String semID = "1";
    private TextView txtApplyCoursesWarnings;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_apply_courses);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        Intent intent = getIntent();
        semID = intent.getStringExtra("semID");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sharedpreferences = getSharedPreferences("SIS", Context.MODE_PRIVATE);
        txtApplyCoursesWarnings = (TextView) findViewById(R.id.txtApplyCourseWarnings);

        // Without a connection no task starts, so mAdapter stays null and applyCoursesClick only
        // shows its "select courses" toast.
        if (sis.isNetworkConnected(getApplicationContext())) {

            String uname = sharedpreferences.getString("uname", null);
            String pw = sharedpreferences.getString("pw", null);
            String regNo = sharedpreferences.getString("regNo", null);

            // The task's doInBackground reads only params[0] and params[2], so the request carries
            // the registration number and the semester.
            new GetAvailableCoursesTask().execute(regNo, pw,semID);
        } else {
            Toast.makeText(getApplicationContext(), "No internet Connectivity.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void passDataToActivity(String text) {
        // Writes into the same warnings line that the list load fills with the credit summary, so
        // whichever runs last is what the user sees.
        txtApplyCoursesWarnings.setText(text);
    }

    public void applyCoursesClick(View view){
        // With no list loaded or an empty selection string nothing is ticked, so no request is made.
        if(mAdapter == null || mAdapter.getApply_courses().isEmpty()){
            Toast.makeText(getApplicationContext(), "Please select courses.", Toast.LENGTH_LONG).show();
        }else if(mAdapter.getTotalCredits() > 34){
            Toast.makeText(getApplicationContext(), "Your acadamic credits are "+String.valueOf(mAdapter.getTotalCredits())+" You have to select less than 33 academic credits", Toast.LENGTH_LONG).show();
        }else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Apply Courses");
            builder.setMessage("Are you sure you want to add thease courses to your course list?");
            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    String regNo = sharedpreferences.getString("regNo", null);
                    ApplyCoursesTask task = new ApplyCoursesTask();
                    Log.e("Hi", mAdapter.getApply_courses());
                    // Arguments line up with the task's params: registration number, the adapter's
                    // selection string as "data", and the semester.
                    task.execute(regNo, mAdapter.getApply_courses(),semID);
                }
            });
            builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Do nothing
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        }

    }

    /**
     * Runs the apply request; its progress dialog is created when the task object is built, which
     * happens on the UI thread inside the dialog click handler.
     */
    private class ApplyCoursesTask extends AsyncTask<String, Void, String> {
        String text = "";
        ProgressDialog loadingBox = new ProgressDialog(ViewApplyCoursesActivity.this);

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
                httppost.setHeader("Cookie", sis.getSessionID());
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("std_id", params[0]));
                nameValuePairs.add(new BasicNameValuePair("req", "view_courses_to_apply"));
                // need "3" together with a data field makes this the apply request; the list load
                // uses the same req with need "2" and no data.
                nameValuePairs.add(new BasicNameValuePair("need", "3"));
                nameValuePairs.add(new BasicNameValuePair("data", params[1]));
                nameValuePairs.add(new BasicNameValuePair("sem", params[2]));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpclient.execute(httppost);
                InputStream in = response.getEntity().getContent();
                BufferedReader rd = new BufferedReader(new InputStreamReader(in));
                StringBuilder x = new StringBuilder();
                String ln = null;
                while ((ln = rd.readLine()) != null) {
                    x.append(ln);
                }
                rd.close();
                // The body is also kept in text because onPostExecute parses that field rather
                // than its argument; when the request fails, text stays empty.
                text = x.toString();


                return x.toString();

            } catch (Exception ex) {
                // Toasts must be shown from the UI thread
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
        protected void onPostExecute(String data) {
            try {
                // An empty text from a failed request makes this constructor throw JSONException,
                // which is logged below, and the dialog is still dismissed and the screen
                // restarted.
                JSONObject jsonRootObject = new JSONObject(text);

                // matches needs the whole string to equal "0", so "0" succeeds while "00" or "1"
                // fall to the branch that shows the server's "error" text.
                if(jsonRootObject.getString("error_count").matches("0")){
                    Toast.makeText(getApplicationContext(), "Course added successfully", Toast.LENGTH_LONG).show();
                    mAdapter.setApply_courses_null();
                }else{
                    Toast.makeText(getApplicationContext(), jsonRootObject.getString("error"), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("Hi",e.toString());
            }
            loadingBox.dismiss();
            // Once the apply has been answered, restarts this screen with the same intent, so
            // semID carries over and the list is fetched again; the zero transitions make the
            // reload look in place.
            finish();
            overridePendingTransition(0, 0);
            startActivity(getIntent());
            overridePendingTransition(0, 0);

        }
    }

    /**
     * Loads the courses open for the semester; it is started once from onCreate, and again each
     * time the screen restarts after an apply.
     */
    private class GetAvailableCoursesTask extends AsyncTask<String, Void, String> {
        String text = "";
        ProgressDialog loadingBox = new ProgressDialog(ViewApplyCoursesActivity.this);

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
                httppost.setHeader("Cookie", sis.getSessionID());
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("std_id", params[0]));
                nameValuePairs.add(new BasicNameValuePair("req", "view_courses_to_apply"));
                nameValuePairs.add(new BasicNameValuePair("need", "2"));
                nameValuePairs.add(new BasicNameValuePair("sem", params[2]));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpclient.execute(httppost);
                InputStream in = response.getEntity().getContent();
                BufferedReader rd = new BufferedReader(new InputStreamReader(in));
                StringBuilder x = new StringBuilder();
                String ln = null;
                while ((ln = rd.readLine()) != null) {
                    x.append(ln);
                }
                rd.close();
                text = x.toString();


                return x.toString();

            } catch (Exception ex) {
                // Toasts must be shown from the UI thread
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
        protected void onPostExecute(String data) {
            Log.e("Hi",text);
            try {


                // The RecyclerView and adapter are set up before parsing, so they exist even when
                // the server reports an error or the JSON cannot be read, and applyCoursesClick
                // can then query the adapter.
                recyclerView = (RecyclerView) findViewById(R.id.apply_course_recycler_view);
                mAdapter = new AdapterApplyCourse(ViewApplyCoursesActivity.this,coursesList);

                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.addItemDecoration(new DividerItemDecoration(ViewApplyCoursesActivity.this, LinearLayoutManager.VERTICAL));
                recyclerView.setAdapter(mAdapter);

                JSONObject jsonRootObject = new JSONObject(text);
                //Get the instance of JSONArray that contains JSONObjects
                if(jsonRootObject.getString("error_count").matches("0")){
                    JSONArray jsonArray = jsonRootObject.getJSONArray("courses");

                    //Iterate the jsonArray and collect the courses
                    Course course;
                    // Each object must carry all eight keys; a missing one throws JSONException,
                    // leaving the courses already appended in the list but skipping
                    // notifyDataSetChanged.
                    for(int i=0; i < jsonArray.length(); i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        //Parsing
                        course = new Course(
                                jsonObject.getString("id"),
                                jsonObject.getString("title"),
                                jsonObject.getString("course_unit"),
                                jsonObject.getString("academic"),
                                jsonObject.getString("credits"),
                                jsonObject.getString("core"),
                                jsonObject.getString("compulsory"),
                                jsonObject.getString("lecturer_name")
                        );
                        coursesList.add(course);
                    }
                    mAdapter.setApply_courses_null();
                    JSONObject settings_object = jsonRootObject.getJSONObject("settings");
                    // org.json's getString turns a JSON null into the string "null", which is why
                    // the checks below compare against that text.
                    String total_credits = settings_object.getString("total_credits");

                    TextView txtwarnings = (TextView) findViewById(R.id.txtApplyCourseWarnings);

                    // For example, "28" shows "You have selected 28 Credits." and sets the adapter
                    // total to 28, while "null" shows the 30-credit prompt and sets the total to
                    // 0.
                    if(total_credits.matches("null")){
                        txtwarnings.setText("You have to select at least 30 academic credits.");
                    }else {
                        txtwarnings.setText("You have selected " + total_credits+" Credits.");
                    }

                    if(!total_credits.matches("null")){
                        mAdapter.setTotalCredits(Integer.parseInt(total_credits));
                    }else{
                        mAdapter.setTotalCredits(0);
                    }

                }else{
                    // In the error branch the confirm button is hidden and the server's message
                    // goes into a separate message view rather than the warnings line.
                    TextView txtwarnings = (TextView) findViewById(R.id.txtApplyCourseMessage);
                    Button btnCoursesConfirm = (Button) findViewById(R.id.btnCourseConfirm);

                    btnCoursesConfirm.setVisibility(View.GONE);
                    txtwarnings.setVisibility(View.VISIBLE);
                    txtwarnings.setText(jsonRootObject.getString("error"));
                    Toast.makeText(getApplicationContext(), jsonRootObject.getString("error"), Toast.LENGTH_SHORT).show();
                }
                // Reached in both branches once parsing succeeds; in the error branch the list it
                // refreshes is empty.
                mAdapter.notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("Hi",e.toString());
            }
            // Placed outside the try so the progress dialog closes even when the JSON cannot be
            // parsed.
            loadingBox.dismiss();


        }
    }

}
