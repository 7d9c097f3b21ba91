/*
 * Lists the courses a student missed and lets the student submit a chosen set of them as medical
 * courses. onCreate reads the registration number from the "SIS" preferences and, when a network
 * is present, starts GetAbsantTask; it posts need=1 and fills absentCoursesList, which mAdapter
 * binds to the recycler view. applyMedicalClick confirms the selection held by mAdapter, then
 * starts ApplyMedicaTask with need=2. When that finishes, the activity restarts so the list is
 * fetched again. Each request carries the SISCore session cookie, and each JSON reply is judged by
 * its error_count field.
 */
package com.lannonix.sis;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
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
import com.lannonix.sis.core.adapters.AdapterAbsentCourse;
import com.lannonix.sis.core.objects.AbsentCourse;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewApplyMedicalActivity extends AppCompatActivity {
    /**
     * Supplies the network check and the session cookie used by every request here.
     */
    SISCore sis = new SISCore();
    SharedPreferences sharedpreferences;
    /**
     * The same list object is handed to mAdapter and filled in place by GetAbsantTask, so
     * notifyDataSetChanged can show new rows without a new adapter.
     */
    private List<AbsentCourse> absentCoursesList = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * Stays null until the first load reaches onPostExecute; applyMedicalClick checks for null, so
     * a tap before then only asks the user to select courses.
     */
    private AdapterAbsentCourse mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_apply_medical);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sharedpreferences = getSharedPreferences("SIS", Context.MODE_PRIVATE);

        // Without a network no task starts, so mAdapter stays null and the list stays empty.
        if (this.sis.isNetworkConnected(getApplicationContext())) {
            String uname = sharedpreferences.getString("uname",null);
            String pw = sharedpreferences.getString("pw",null);
            String reg_no = sharedpreferences.getString("regNo",null);
            // The task sends its first argument, the registration number, as std_id.
            new GetAbsantTask().execute(reg_no, pw);
        } else {
            Toast.makeText(getApplicationContext(), "No internet Connectivity.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The adapter returns the selection as one string; an empty string means nothing is selected,
     * and the same string is later sent unchanged as the data field.
     */
    public void applyMedicalClick(View view) {
        if (mAdapter == null || mAdapter.getApply_medical_courses().isEmpty()) {
            Toast.makeText(getApplicationContext(), "Please select courses.", Toast.LENGTH_LONG).show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle("Apply medicals");
            builder.setMessage("Are you sure you want to add thease courses as medical courses? Once you press yes you cannot remove them.");

            // Only the positive answer posts anything; the negative button just closes the dialog.
            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String uname = sharedpreferences.getString("uname",null);
                    Log.e("Hi", mAdapter.getApply_medical_courses());
                    // The stored user name goes in as the first argument, which the task sends as
                    // std_id; the selection string is the second, which it sends as data.
                    new ApplyMedicaTask().execute(uname, mAdapter.getApply_medical_courses());
                }
            });

            builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // do nothing
                }
            });

            builder.create().show();
        }
    }

    /**
     * Fetches the absent-course list. A progress dialog shows while the request runs off the UI
     * thread, and onPostExecute wires the recycler view and fills the list.
     */
    private class GetAbsantTask extends AsyncTask<String, Void, String> {
        /**
         * Holds the raw reply body; onPostExecute parses this field, not its result argument, and
         * it stays empty when the request fails.
         */
        String text = "";
        ProgressDialog loadingBox = new ProgressDialog(ViewApplyMedicalActivity.this);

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
                BasicNameValuePair nameValuePair2 = new BasicNameValuePair("req", "apply_medicals");
                // need=1 asks the apply_medicals request for the course list; ApplyMedicaTask uses
                // need=2 with the same req to submit.
                BasicNameValuePair nameValuePair3 = new BasicNameValuePair("need", "1");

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

                // readLine strips line breaks, so the lines are joined with no separator; JSON
                // parsing does not depend on them.
                while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                    stringBuilder.append(bufferedStrChunk);
                }
                bufferedReader.close();
                text = stringBuilder.toString();
                return stringBuilder.toString();
            } catch (Exception e) {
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
            Log.e("Hi",text);

            try {
                // The recycler view and adapter are set up before parsing, so mAdapter is non-null
                // even when the reply is an error or cannot be parsed.
                recyclerView = (RecyclerView) findViewById(R.id.apply_medical_recycler_view);
                mAdapter = new AdapterAbsentCourse(ViewApplyMedicalActivity.this, absentCoursesList);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.addItemDecoration(new DividerItemDecoration(ViewApplyMedicalActivity.this, DividerItemDecoration.VERTICAL));
                recyclerView.setAdapter(mAdapter);

                JSONObject objectResponse = new JSONObject(text);
                // matches needs the whole string to be "0": "0" loads the list, while "1", "00" or
                // " 0" take the error branch.
                if (objectResponse.getString("error_count").matches("0")) {
                    JSONArray courses = objectResponse.getJSONArray("absent_courses");

                    for (int i = 0; i < courses.length(); i++) {
                        JSONObject c = courses.getJSONObject(i);

                        // Every field is read with getString, so a missing key throws
                        // JSONException and jumps past notifyDataSetChanged below.
                        AbsentCourse absentCourse = new AbsentCourse(c.getString("course_title"), c.getString("course_unit"),
                                c.getString("course_id"),c.getString("course_credits"),
                                c.getString("course_level"), c.getString("course_type"));
                        absentCoursesList.add(absentCourse);
                    }
                } else {
                    // On a server-reported error the confirm button is hidden and the error text
                    // is shown, so nothing can be submitted from this screen.
                    TextView message = (TextView) findViewById(R.id.txtApplyMedicalMessage);
                    Button confirm = (Button) findViewById(R.id.btnMedicalConfirm);
                    confirm.setVisibility(View.GONE);
                    message.setVisibility(View.VISIBLE);
                    message.setText(objectResponse.getString("error"));
                    Toast.makeText(getApplicationContext(), objectResponse.getString("error"), Toast.LENGTH_SHORT).show();
                }

                // Needed because the rows were added after the adapter was attached.
                mAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("Hi",e.toString());
            }
            // Reached on both the parsed and the JSONException paths, so the dialog never stays
            // open.
            loadingBox.dismiss();


        }
    }

    /**
     * Submits the selected courses, reports the outcome in a toast, then restarts the activity
     * whatever the reply.
     */
    private class ApplyMedicaTask extends AsyncTask<String, Void, String> {
        String text = "";
        ProgressDialog loadingBox = new ProgressDialog(ViewApplyMedicalActivity.this);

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
                BasicNameValuePair nameValuePair2 = new BasicNameValuePair("req", "apply_medicals");
                BasicNameValuePair nameValuePair3 = new BasicNameValuePair("need", "2");
                // need=2 together with data switches the apply_medicals request from listing to
                // submitting.
                BasicNameValuePair nameValuePair4 = new BasicNameValuePair("data", params[1]);


                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(nameValuePair1);
                nameValuePairs.add(nameValuePair2);
                nameValuePairs.add(nameValuePair3);
                nameValuePairs.add(nameValuePair4);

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
                bufferedReader.close();
                text = stringBuilder.toString();
                return stringBuilder.toString();
            } catch (Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Error has occurred.", Toast.LENGTH_LONG).show();
                    }
                });
            }
            // On failure text stays "", so onPostExecute goes to the JSONException catch and still
            // dismisses the dialog and restarts.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            {
                try {
                    Log.e("Hi",text);
                    JSONObject objectResponse = new JSONObject(text);
                    // Same whole-string test as the list load: only exactly "0" counts as success.
                    if (objectResponse.getString("error_count").matches("0")) {
                        Toast.makeText(getApplicationContext(), "Medical added successfully", Toast.LENGTH_LONG).show();
                        // Clears the adapter's stored selection after a successful submit.
                        mAdapter.setApply_medical_courses_null();
                    } else {
                        Toast.makeText(getApplicationContext(), objectResponse.getString("error"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("Hi",e.toString());
                }
                loadingBox.dismiss();

                // Once the request is answered, restart the activity without animation to reload the
                // course list
                ViewApplyMedicalActivity.this.finish();
                ViewApplyMedicalActivity.this.overridePendingTransition(0, 0);
                // Restarting with the same intent runs onCreate again, which starts a fresh
                // GetAbsantTask; this happens after success, server error and parse failure alike.
                startActivity(ViewApplyMedicalActivity.this.getIntent());
                ViewApplyMedicalActivity.this.overridePendingTransition(0, 0);
            }
        }
    }

    /**
     * Saves the reply to a print_medicals request as a file named Medical in a sis folder under
     * the public Downloads directory. Its first argument is sent as both std_id and reg_no.
     */
    private class DownloadPDF extends AsyncTask<String, Integer, String> {
        String text = "";
        ProgressDialog loadingBox = new ProgressDialog(ViewApplyMedicalActivity.this);

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                String PATH = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS).toString() + "/sis";
                // The folder is created, parents included, before the output file is opened in it.
                File file = new File(PATH);
                if (!file.exists()) {
                    file.mkdirs();
                }

                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(SISCore.site_url);
                httpPost.setHeader("Cookie", sis.getSessionID());
                BasicNameValuePair std_id = new BasicNameValuePair("std_id",arg0[0]);
                BasicNameValuePair req = new BasicNameValuePair("req","print_medicals");
                BasicNameValuePair reg_no = new BasicNameValuePair("reg_no",arg0[0]);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(std_id);
                nameValuePairs.add(req);
                nameValuePairs.add(reg_no);
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpClient.execute(httpPost);
                // The same name is used each time, so a later download overwrites the file.
                File outputFile = new File(file, "Medical");


                InputStream inputStream = response.getEntity().getContent();
                InputStream input = new BufferedInputStream(inputStream);
                OutputStream output = new FileOutputStream(outputFile);

                // Copies the body in 1024-byte chunks; read returns -1 at the end, and count
                // limits each write so a short last read adds no stale bytes.
                byte[] data = new byte[1024];

                int count;
                while((count = input.read(data)) != -1){
                    output.write(data, 0, count);
                }

                // Closing the output after the flush writes everything to the file before the
                // input is released.
                output.flush();
                output.close();
                input.close();
            } catch (MalformedURLException e) {

                e.printStackTrace();
            } catch (IOException e) {

                e.printStackTrace();
            }
            // Returns null on success and on failure alike; the result is the file on disk.
            return null;

        }

    }
}
