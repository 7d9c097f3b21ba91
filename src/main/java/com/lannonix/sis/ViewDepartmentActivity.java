/*
 * Fetches the list of departments from the SIS server and shows it in a scrolling list. onCreate
 * checks connectivity and starts DepartmentTask. The task shows a progress dialog and, on a
 * background thread, posts a view_departments request carrying the session cookie, keeping the raw
 * reply. Back on the UI thread it wires the RecyclerView to an adapter over departmentsList,
 * parses the reply's department array into Department objects appended to that shared list, then
 * notifies the adapter and dismisses the dialog. Without a connection only a toast is shown and no
 * request is made.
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
import android.widget.Toast;

import com.lannonix.sis.core.SISCore;
import com.lannonix.sis.core.adapters.AdapterDepartment;
import com.lannonix.sis.core.objects.Department;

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

public class ViewDepartmentActivity extends AppCompatActivity {

    private ProgressDialog loadingBox;
    private RecyclerView recyclerView;
    private AdapterDepartment mAdapter;
    SharedPreferences sharedpreferences;

    SISCore sis = new SISCore();

    /**
     * The adapter is built over this same list, so rows appear only after onPostExecute appends to
     * it and calls notifyDataSetChanged; entries are appended without clearing.
     */
    private List<Department> departmentsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_department);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Values come from the app-private "SIS" preferences; any missing key yields null rather
        // than failing here.
        sharedpreferences = getSharedPreferences("SIS", Context.MODE_PRIVATE);
        // The fetch is started only when a connection is reported; regNo and pw are passed as task
        // arguments.
        if(sis.isNetworkConnected(getApplicationContext())){
            String uname = sharedpreferences.getString("uname", null);
            String pw = sharedpreferences.getString("pw", null);
            String regNo = sharedpreferences.getString("regNo", null);
            (new DepartmentTask()).execute(regNo, pw);
        }else{
            Toast.makeText(getApplicationContext(), "No internet Connectivity.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        if(loadingBox!=null){
            loadingBox.show();
        }
    }

    /**
     * Department Fetch Class
     */
    private class DepartmentTask extends AsyncTask<String, Void, String> {
        /**
         * Owned by the task: shown in onPreExecute and dismissed at the end of onPostExecute,
         * including after a parse failure.
         */
        ProgressDialog loadingBox = new ProgressDialog(ViewDepartmentActivity.this);
        /**
         * Written on the background thread and read in onPostExecute; AsyncTask runs onPostExecute
         * only after doInBackground has returned.
         */
        String text = "";

        @Override
        protected void onPreExecute() {
            loadingBox.setMessage("Loading...");
            loadingBox.show();
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // The list view is configured on every completion before parsing, so the adapter
                // is attached even when the reply cannot be parsed and the list stays empty.
                recyclerView = (RecyclerView) findViewById(R.id.department_recycler_view);
                mAdapter = new AdapterDepartment(ViewDepartmentActivity.this, departmentsList);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                DividerItemDecoration decoration = new DividerItemDecoration(ViewDepartmentActivity.this, DividerItemDecoration.VERTICAL);
                recyclerView.addItemDecoration(decoration);
                recyclerView.setAdapter(mAdapter);
                // Parses the text field set in doInBackground rather than the result argument.
                // After a failed request text is still empty, so the JSONObject constructor throws
                // and control goes to the catch below; the dialog is dismissed after it either way.
                JSONObject jsonObject = new JSONObject(text);
                // Expects a top-level object shaped like {"department":[{...},...]}; a missing key
                // throws JSONException and no rows are added.
                JSONArray jsonArray = jsonObject.getJSONArray("department");

                for(int i=0;i<jsonArray.length();i++){
                    JSONObject jsonInnerObject = jsonArray.getJSONObject(i);

                    // Each element needs all six string fields; a missing one throws, which
                    // abandons the loop and skips notifyDataSetChanged, while rows already
                    // appended stay in the list.
                    Department department = new Department(jsonInnerObject.getString("name"),
                            jsonInnerObject.getString("type"),
                            jsonInnerObject.getString("head_name"),
                            jsonInnerObject.getString("head_phone"),
                            jsonInnerObject.getString("email"),
                            jsonInnerObject.getString("office_phone"));
                    departmentsList.add(department);
                }

                mAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("Hi", e.toString());
            }
            loadingBox.dismiss();

        }

        @Override
        protected String doInBackground(String... arg0) {
            try{
                HttpClient myClient = new DefaultHttpClient();
                // The form body holds only req=view_departments; the user's session is carried by
                // the Cookie header from SISCore.getSessionID.
                HttpPost myConnection = new HttpPost(SISCore.site_url);

                myConnection.setHeader("Cookie",sis.getSessionID());

                //(add parameters as BasicNameValuePair)
                BasicNameValuePair param1 = new BasicNameValuePair("req", "view_departments");

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(param1);

                myConnection.setEntity(new UrlEncodedFormEntity(params));
                HttpResponse response = myClient.execute(myConnection);
                InputStream in=response.getEntity().getContent();
                InputStreamReader isr=new InputStreamReader(in);
                BufferedReader bfr=new BufferedReader(isr);
                String line;
                StringBuilder sbl= new StringBuilder();


                // readLine drops the line breaks, so the reply is joined into one string; this
                // does not change how the JSON parses.
                while((line=bfr.readLine())!=null){
                    sbl.append(line);
                }

                //after following steps we will get JSON
                text=sbl.toString();

                // This becomes onPostExecute's result argument, though that method parses the text
                // field instead.
                return sbl.toString();
            }
            catch(Exception e){
                // Toasts must be shown from the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Error has occurred.", Toast.LENGTH_LONG).show();
                    }
                });
                // Any exception during the request or read, network or I/O, ends here with null
                // and leaves text empty.
                return null;
            }
        }
    }
}
