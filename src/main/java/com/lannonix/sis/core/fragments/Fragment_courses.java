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
import android.widget.TextView;
import android.widget.Toast;

import com.lannonix.sis.R;
import com.lannonix.sis.core.SISCore;
import com.lannonix.sis.core.adapters.AdapterCourse;
import com.lannonix.sis.core.objects.Course;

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

/**
 * Fragment Class for Fragment_view_my_courses.
 *
 */
@SuppressWarnings({"rawtypes", "deprecation"})
public class Fragment_courses extends Fragment {

    //Title of the Fragment.
    private String title;
    //id of the Fragment.
    private int id = 1;
    //For Keeping The Shared Preferences Variables.
    SharedPreferences sharedpreferences;
    //view of the fragment
    private View view;
    //Context object for the Fragment
    public Context context;
    //Creates an Instance of SISCore Class.
    SISCore sis = new SISCore();


    //Array list for Keep the Courses.
    private List<Course> coursesList = new ArrayList<Course>();

    // Running totals over every course added to coursesList. Each "credits" value must parse as an
    // int, so two courses of "3" and "2" leave credits at 5 and courses at 2.
    int credits = 0, courses = 0;

    //RecyclerView Object.
    private RecyclerView recyclerView;
    //AdapterCourse Object.
    private AdapterCourse mAdapter = null;

    // The system recreates fragments through this constructor, so a restored instance reads its id
    // back from the arguments in onCreateView, and keeps a null title.
    public Fragment_courses() {
    }

    //Constructor for Initialize Variables.
    public Fragment_courses(String title, int i) {
        this.title = title;
        // id picks the semester read from the response: 1 uses working_count_1 and courses_sem_1,
        // 2 uses working_count_2 and courses_sem_2. Any other value adds no courses and shows no
        // message.
        this.id = i;
        setArguments(new Bundle());
        getArguments().putInt("id", i);
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (getArguments() != null) id = getArguments().getInt("id");
        //Initialize Shared preferences System.
        sharedpreferences = getActivity().getSharedPreferences("SIS", Context.MODE_PRIVATE);

        //Call to isNetworkConnected() method for check the internet connectivity.
        if (sis.isNetworkConnected(getContext())) {
            //inflate the layout for this fragment.
            view = inflater.inflate(R.layout.fragment_view_my_courses, container, false);
            //Get the user name.
            String un = sharedpreferences.getString("uname", null);
            //Get the password.
            String pw = sharedpreferences.getString("pw", null);
            //Get the registration Number.
            String reg_no = sharedpreferences.getString("regNo", null);
            //Call for load the courses.
            new MyCoursesTask().execute(reg_no, pw);
        } else {
            //Message for display for the user if no internet connectivity to the device.
            Toast.makeText(getContext(), "No internet Connectivity.", Toast.LENGTH_LONG).show();
        }
        // When offline nothing is inflated here, so view is null unless an earlier call on this
        // instance already set it.
        return view;
    }

    /*
     * Async Task Class for Load the Registered Courses.
     */
    private class MyCoursesTask extends AsyncTask<String, Void, String> {
        /**
         * onPostExecute parses the text field rather than its result argument, so text must be set
         * before doInBackground returns. If the request fails it keeps its initial value, which
         * does not parse as a JSON object.
         */
        StringBuilder str;
        String text = "";
        ProgressDialog loadingBox;

        public MyCoursesTask() {
            // Built in the constructor, which runs on the UI thread inside onCreateView while the
            // fragment still has a context.
            loadingBox = new ProgressDialog(getContext());
        }

        @Override
        protected void onPreExecute() {
            loadingBox.setMessage("Loading...");
            loadingBox.show();
        }

        @Override
        protected String doInBackground(String... params) {

            // Runs off the UI thread. Posts std_id with req=view_courses and the session cookie,
            // returns the body, and returns null on any exception.
            try {
                //DefaultHttpClient Object Creation
                HttpClient httpClient = new DefaultHttpClient();
                //HttpPost Object creation,on the SIS server.
                HttpPost httpPost = new HttpPost(SISCore.site_url);
                //Add the session id to the post object as a header.
                httpPost.setHeader("Cookie", sis.getSessionID());
                //Add nescessary data to the post object.
                //"std_id",-Student Id of the student.
                //"req",-Required Action of the request.
                String reg_no = params[0];

                BasicNameValuePair reg_noBasicNameValuePair = new BasicNameValuePair("std_id", reg_no);

                BasicNameValuePair requestBasicNameValuePair = new BasicNameValuePair("req", "view_courses");

                List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();

                nameValuePairList.add(reg_noBasicNameValuePair);

                nameValuePairList.add(requestBasicNameValuePair);

                UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairList);

                httpPost.setEntity(urlEncodedFormEntity);

                HttpResponse httpResponse = httpClient.execute(httpPost);

                HttpEntity httpEntity = httpResponse.getEntity();

                InputStream inputStream = httpEntity.getContent();

                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);

                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

                str = new StringBuilder();

                String line = null;
                //Get the response.
                while ((line = bufferedReader.readLine()) != null) {
                    // readLine drops line breaks, so the lines are joined without them. Whitespace
                    // between JSON tokens is optional, so parsing is unaffected.
                    str.append(line);
                }
                bufferedReader.close();
                //Get the response to a String variable.
                text = str.toString();

                return str.toString();

            } catch (Exception e) {
                // Toasts must be shown from the UI thread
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(), "Error has occurred.", Toast.LENGTH_LONG).show();
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread after doInBackground. The list gets its layout manager before
            // parsing, so it is set up even when parsing fails. mAdapter is null on the first load
            // and is replaced below.
            try {
                // Cleared so that a load on a recreated view does not append to the previous rows.
                coursesList.clear();
                credits = courses = 0;
                //Load the courses in the RecyclerView.
                recyclerView = (RecyclerView) view.findViewById(R.id.my_courses_recycler_view);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setHasFixedSize(true);
                recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
                recyclerView.setAdapter(mAdapter);

                //Getting the response of the server.
                TextView txtMyCourseMessage = (TextView) view.findViewById(R.id.txtMyCourseMessage);

                JSONObject jsonObject = new JSONObject(text);

                // The value is not used, but getString throws JSONException when the key is
                // absent, so the response must carry it.
                String error_count = jsonObject.getString("error_count");

                if (id == 1) {

                    // matches() tests the whole string as a regex, so only exactly "1" passes.
                    // "01" or "1 " take the error branch.
                    if (jsonObject.getString("working_count_1").matches("1")) {

                        JSONArray jsonArray = jsonObject.getJSONArray("courses_sem_1");

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                            Course newCourse = new Course(jsonObject1.getString("id"),
                                    jsonObject1.getString("title"),
                                    jsonObject1.getString("course_unit"),
                                    jsonObject1.getString("academic"),
                                    jsonObject1.getString("credits"),
                                    jsonObject1.getString("core"),
                                    jsonObject1.getString("compulsory"),
                                    jsonObject1.getString("lecturer_name"));
                            coursesList.add(newCourse);

                            credits += Integer.parseInt(jsonObject1.getString("credits"));
                            courses++;
                        }
                    } else {
                        // The server's "error" text is shown, over an empty list.
                        txtMyCourseMessage.setVisibility(TextView.VISIBLE);
                        txtMyCourseMessage.setText(jsonObject.getString("error"));
                    }

                } else if (id == 2) {

                    if (jsonObject.getString("working_count_2").matches("1")) {

                        JSONArray jsonArray = jsonObject.getJSONArray("courses_sem_2");

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);

                            Course newCourse = new Course(jsonObject2.getString("id"),
                                    jsonObject2.getString("title"),
                                    jsonObject2.getString("course_unit"),
                                    jsonObject2.getString("academic"),
                                    jsonObject2.getString("credits"),
                                    jsonObject2.getString("core"),
                                    jsonObject2.getString("compulsory"),
                                    jsonObject2.getString("lecturer_name"));
                            coursesList.add(newCourse);
                            credits += Integer.parseInt(jsonObject2.getString("credits"));
                            courses++;
                        }
                    } else {
                        txtMyCourseMessage.setVisibility(TextView.VISIBLE);
                        txtMyCourseMessage.setText(jsonObject.getString("error"));
                    }
                }
                // A new adapter is built once the list is filled, and it replaces the one attached
                // above.
                mAdapter = new AdapterCourse(getActivity(), coursesList);
                recyclerView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getContext(), e.toString(), Toast.LENGTH_LONG).show();
            }
            loadingBox.dismiss();
        }
    }

}
