package com.lannonix.sis.core.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lannonix.sis.R;
import com.lannonix.sis.core.SISCore;
import com.lannonix.sis.core.adapters.AdapterExamCourses;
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
 * Fragment Class for Fragment_exam_registration.
 *
 */
@SuppressWarnings({"rawtypes", "deprecation"})
public class Fragment_exam_registration extends Fragment {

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

    // Running totals over every exam course added. Each "credits" value must parse as an int, so
    // courses of "4" and "2" leave credits at 6 and courses at 2.
    int credits = 0, courses = 0;

    //RecyclerView Object.
    private RecyclerView recyclerView;
    //AdapterExamCourses Object.
    private AdapterExamCourses mAdapter = null;

    // The system recreates fragments through this constructor, so a restored instance reads its id
    // back from the arguments in onCreateView, and keeps a null title.
    public Fragment_exam_registration() {
    }

    //Constructor for Initialize Variables.
    public Fragment_exam_registration(String title, int i) {
        this.title = title;
        // id selects the standard list (1) or the repeat list (2). It drives both which response
        // keys are read and which confirmation request the button sends.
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
            view = inflater.inflate(R.layout.fragment_view_my_exam_registration, container, false);
            //Get the user name.
            String un = sharedpreferences.getString("uname", null);
            //Get the password.
            String pw = sharedpreferences.getString("pw", null);
            //Get the registration Number.
            final String reg_no = sharedpreferences.getString("regNo", null);
            //Call for load the exam registration courses.
            new MyExamRegistrationTask().execute(reg_no, pw);

            // The listener is attached while the list request is still running, so the button can
            // be pressed before the list has loaded.
            Button btnExamCourseConfirm = (Button) view.findViewById(R.id.btnExamCourseConfirm);
            btnExamCourseConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // id is read at click time. 1 sends need=2, 2 sends need=3, and any other
                    // value sends nothing. reg_no is final so the listener can capture it.
                    if (id == 1)
                        //Call for load the standard registration courses confirmation.
                        new ConfirmStandardRegistrationTask().execute(reg_no);
                    if (id == 2)
                        //Call for load the repeat registration courses confirmation.
                        new ConfirmRepeatRegistrationTask().execute(reg_no);

                }
            });
        } else {
            //Message for display for the user if no internet connectivity to the device.
            Toast.makeText(getContext(), "No internet Connectivity.", Toast.LENGTH_LONG).show();
        }


        // When offline nothing is inflated and no button is wired, so view is null unless an
        // earlier call on this instance set it.
        return view;
    }

    /*
     * Async Task Class for Load the repeat registration courses confirmation.
     */
    private class ConfirmRepeatRegistrationTask extends AsyncTask<String, Void, String> {
        StringBuilder str;
        /**
         * onPostExecute parses this field, not its result argument. If the request fails it keeps
         * its initial value, which does not parse as a JSON object.
         */
        String text = "";
        ProgressDialog loadingBox;

        public ConfirmRepeatRegistrationTask() {
            // Built in the constructor, which runs on the UI thread inside the click handler while
            // the fragment has a context.
            loadingBox = new ProgressDialog(getContext());
        }

        @Override
        protected void onPreExecute() {
            loadingBox.setMessage("Loading...");
            loadingBox.show();
        }

        @Override
        protected String doInBackground(String... params) {

            // Runs off the UI thread. Sends the repeat confirmation, returns the body, and returns
            // null on any exception.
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
                //"need",-Type of the request need.
                //2 -For the STandard Registration Courses Confirmation.
                //3 -For the Repeat Registration Courses Confirmation.
                String reg_no = params[0];

                BasicNameValuePair reg_noBasicNameValuePair = new BasicNameValuePair("std_id", reg_no);

                BasicNameValuePair requestBasicNameValuePair = new BasicNameValuePair("req", "registration_exams");

                // need=3 pairs with id 2 in the click handler. The standard task sends need=2 with
                // the same other fields.
                BasicNameValuePair needBasicNameValuePair = new BasicNameValuePair("need", "3");

                // Sent with both confirmation requests but not with the need=1 list request.
                BasicNameValuePair sstBasicNameValuePair = new BasicNameValuePair("sstt", "864153168");

                List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();

                nameValuePairList.add(reg_noBasicNameValuePair);

                nameValuePairList.add(requestBasicNameValuePair);

                nameValuePairList.add(needBasicNameValuePair);

                nameValuePairList.add(sstBasicNameValuePair);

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
                    // readLine drops line breaks, so the body is joined without them. This does
                    // not affect JSON parsing.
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
            try {
                //Getting the response of the server.
                JSONObject jsonObject = new JSONObject(text);

                // getString throws JSONException when the key is absent, so the dialog is only
                // built if the response carries error_count.
                String error_count = jsonObject.getString("error_count");

                AlertDialog.Builder msgBox = new AlertDialog.Builder(getContext());
                msgBox.setTitle("Exam Registration");
                // Only exactly "0" counts as success. info, valid and warning are joined with no
                // separator, and any other count shows "error" instead.
                if (error_count.matches("0")) {
                    msgBox.setMessage(jsonObject.getString("info") + jsonObject.getString("valid") + jsonObject.getString("warning"));
                } else {
                    msgBox.setMessage(jsonObject.getString("error"));
                }
                // Pressing yes restarts the host activity with its own intent, so the fragment is
                // recreated and reloads the list after confirmation.
                msgBox.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent = getActivity().getIntent();
                        // CLEAR_TOP with NO_ANIMATION, together with the zero transitions, keeps
                        // the restart from animating.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);

                        //Call for reload the activity.
                        getActivity().overridePendingTransition(0, 0);
                        // finish() only schedules teardown, so the fragment is still attached and
                        // getActivity() is still non-null for the calls that follow.
                        getActivity().finish();

                        getActivity().overridePendingTransition(0, 0);
                        startActivity(intent);
                    }
                });
                // There is no negative button, so the restart happens only through yes.
                msgBox.create().show();

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getContext(), e.toString(), Toast.LENGTH_LONG).show();
            }
            // Outside the try, so the progress dialog is dismissed whether or not parsing succeeded.
            loadingBox.dismiss();
        }
    }

    /*
     * Async Task Class for Load the standard registration courses confirmation.
     */
    private class ConfirmStandardRegistrationTask extends AsyncTask<String, Void, String> {
        StringBuilder str;
        String text = "";
        ProgressDialog loadingBox;

        public ConfirmStandardRegistrationTask() {
            // Built on the UI thread inside the click handler while the fragment has a context.
            loadingBox = new ProgressDialog(getContext());
        }

        @Override
        protected void onPreExecute() {
            loadingBox.setMessage("Loading...");
            loadingBox.show();
        }

        @Override
        protected String doInBackground(String... params) {

            // Runs off the UI thread. Sends the standard confirmation, returns the body, and
            // returns null on any exception.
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
                //"need",-Type of the request need.
                //2 -For the STandard Registration Courses Confirmation.
                //3 -For the Repeat Registration Courses Confirmation.
                String reg_no = params[0];

                BasicNameValuePair reg_noBasicNameValuePair = new BasicNameValuePair("std_id", reg_no);

                BasicNameValuePair requestBasicNameValuePair = new BasicNameValuePair("req", "registration_exams");

                // need=2 pairs with id 1 in the click handler. The repeat task sends need=3.
                BasicNameValuePair needBasicNameValuePair = new BasicNameValuePair("need", "2");

                // Sent with both confirmation requests but not with the need=1 list request.
                BasicNameValuePair sstBasicNameValuePair = new BasicNameValuePair("sstt", "864153168");

                List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();

                nameValuePairList.add(reg_noBasicNameValuePair);

                nameValuePairList.add(requestBasicNameValuePair);

                nameValuePairList.add(needBasicNameValuePair);

                nameValuePairList.add(sstBasicNameValuePair);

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
            try {
                //Getting the response of the server.
                JSONObject jsonObject = new JSONObject(text);

                String error_count = jsonObject.getString("error_count");

                AlertDialog.Builder msgBox = new AlertDialog.Builder(getContext());
                msgBox.setTitle("Exam Registration");
                // Only exactly "0" counts as success. Otherwise the server's "error" text is
                // shown.
                if (error_count.matches("0")) {
                    msgBox.setMessage(jsonObject.getString("info") + jsonObject.getString("valid") + jsonObject.getString("warning"));
                } else {
                    msgBox.setMessage(jsonObject.getString("error"));
                }
                // Yes restarts the host activity, as in the repeat task, so the list reloads after
                // confirming.
                msgBox.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent = getActivity().getIntent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);

                        //Call for reload the activity.
                        getActivity().overridePendingTransition(0, 0);
                        // finish() only schedules teardown, so the fragment is still attached for
                        // startActivity below.
                        getActivity().finish();

                        getActivity().overridePendingTransition(0, 0);
                        startActivity(intent);
                    }
                });
                msgBox.create().show();

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getContext(), e.toString(), Toast.LENGTH_LONG).show();
            }
            // Runs whether or not parsing succeeded.
            loadingBox.dismiss();
        }
    }

    /*
     * Async Task Class for Load the registration courses.
     */
    private class MyExamRegistrationTask extends AsyncTask<String, Void, String> {
        StringBuilder str;
        String text = "";
        ProgressDialog loadingBox;

        public MyExamRegistrationTask() {
            // Built in onCreateView on the UI thread while the fragment has a context.
            loadingBox = new ProgressDialog(getContext());
        }

        @Override
        protected void onPreExecute() {
            loadingBox.setMessage("Loading...");
            loadingBox.show();
        }

        @Override
        protected String doInBackground(String... params) {

            // Runs off the UI thread. Requests the exam list with need=1, returns the body, and
            // returns null on any exception.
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
                //"need",-Type of the request need.
                //1 -For the Registration Courses.
                String reg_no = params[0];

                BasicNameValuePair reg_noBasicNameValuePair = new BasicNameValuePair("std_id", reg_no);

                BasicNameValuePair requestBasicNameValuePair = new BasicNameValuePair("req", "registration_exams");

                // need=1 asks for the list. Unlike the confirmations, no sstt field is sent.
                BasicNameValuePair needBasicNameValuePair = new BasicNameValuePair("need", "1");

                List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();

                nameValuePairList.add(reg_noBasicNameValuePair);

                nameValuePairList.add(requestBasicNameValuePair);

                nameValuePairList.add(needBasicNameValuePair);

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
            try {
                // Cleared so that a load on a recreated view does not append to the previous rows.
                coursesList.clear();
                credits = courses = 0;
                //Load the courses in the RecyclerView.
                recyclerView = (RecyclerView) view.findViewById(R.id.my_exam_courses_recycler_view);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setHasFixedSize(true);
                recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
                recyclerView.setAdapter(mAdapter);

                //Getting the response of the server.
                JSONObject jsonObject = new JSONObject(text);

                // Required key: getString throws JSONException when it is absent. Only exactly "1"
                // is treated as an error below, so "2" proceeds as if there were none.
                String error_count = jsonObject.getString("error_count");

                TextView txtMyExamMessage = (TextView) view.findViewById(R.id.txtMyExamMessage);
                TextView txtMyExamCourseWarnings = (TextView) view.findViewById(R.id.txtMyExamCourseWarnings);
                Button btnExamCourseConfirm = (Button) view.findViewById(R.id.btnExamCourseConfirm);

                // For id 1 the checks run in order: error_count, then working_count_7 must be "0",
                // then working_count_1 must be "1". Only then is registration_exams_standard
                // listed.
                if (id == 1) {

                    if (error_count.matches("1")) {
                        //Message for display for the user.
                        txtMyExamMessage.setVisibility(TextView.VISIBLE);
                        // INVISIBLE hides the confirm button but keeps its space in the layout.
                        // Every failure branch hides it, so confirmation is offered only with a
                        // loaded list.
                        btnExamCourseConfirm.setVisibility(Button.INVISIBLE);
                        txtMyExamMessage.setText(jsonObject.getString("error"));
                    } else {
                        if (jsonObject.getString("working_count_7").matches("0")) {

                            if (jsonObject.getString("working_count_1").matches("1")) {

                                JSONArray jsonArray = jsonObject.getJSONArray("registration_exams_standard");

                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                                    Course newCourse = new Course(jsonObject1.getString("id"),
                                            jsonObject1.getString("title"),
                                            jsonObject1.getString("course_unit"),
                                            jsonObject1.getString("academic"),
                                            jsonObject1.getString("credits"),
                                            jsonObject1.getString("core"),
                                            jsonObject1.getString("compulsory"),
                                            "");
                                    coursesList.add(newCourse);

                                    credits += Integer.parseInt(jsonObject1.getString("credits"));
                                    courses++;
                                }

                                // Warnings appear only when working_count_5 is exactly "1".
                                // setText replaces any earlier text, with warning_st placed before
                                // info_st and no separator.
                                if (jsonObject.getString("working_count_5").matches("1")) {
                                    txtMyExamCourseWarnings.setText(jsonObject.getString("warning_st") +
                                            jsonObject.getString("info_st"));
                                }
                            } else {
                                //Message for display for the user.
                                txtMyExamMessage.setVisibility(TextView.VISIBLE);
                                btnExamCourseConfirm.setVisibility(Button.INVISIBLE);
                                // The value of working_count_3 itself is shown as the message.
                                txtMyExamMessage.setText(jsonObject.getString("working_count_3"));
                            }
                        } else {
                            //Message for display for the user.
                            txtMyExamMessage.setVisibility(TextView.VISIBLE);
                            btnExamCourseConfirm.setVisibility(Button.INVISIBLE);
                            // Reached when working_count_7 is anything but exactly "0".
                            txtMyExamMessage.setText(jsonObject.getString("error_st"));
                        }

                    }

                } else if (id == 2) {

                    // For id 2 the same order uses working_count_8, then working_count_2, then
                    // registration_exams_repeat.
                    if (error_count.matches("1")) {
                        //Message for display for the user.
                        txtMyExamMessage.setVisibility(TextView.VISIBLE);
                        btnExamCourseConfirm.setVisibility(Button.INVISIBLE);
                        txtMyExamMessage.setText(jsonObject.getString("error"));
                    } else {
                        if (jsonObject.getString("working_count_8").matches("0")) {

                            if (jsonObject.getString("working_count_2").matches("1")) {

                                JSONArray jsonArray = jsonObject.getJSONArray("registration_exams_repeat");

                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                                    Course newCourse = new Course(jsonObject1.getString("id"),
                                            jsonObject1.getString("title"),
                                            jsonObject1.getString("course_unit"),
                                            jsonObject1.getString("academic"),
                                            jsonObject1.getString("credits"),
                                            jsonObject1.getString("core"),
                                            jsonObject1.getString("compulsory"),
                                            "");
                                    coursesList.add(newCourse);

                                    credits += Integer.parseInt(jsonObject1.getString("credits"));
                                    courses++;
                                }

                                // Warnings appear only when working_count_6 is exactly "1", with
                                // warning_rp placed before info_rp and no separator.
                                if (jsonObject.getString("working_count_6").matches("1")) {
                                    txtMyExamCourseWarnings.setText(jsonObject.getString("warning_rp") +
                                            jsonObject.getString("info_rp"));
                                }
                            } else {
                                //Message for display for the user.
                                txtMyExamMessage.setVisibility(TextView.VISIBLE);
                                btnExamCourseConfirm.setVisibility(Button.INVISIBLE);
                                // The value of working_count_4 itself is shown as the message.
                                txtMyExamMessage.setText(jsonObject.getString("working_count_4"));
                            }
                        } else {
                            //Message for display for the user.
                            txtMyExamMessage.setVisibility(TextView.VISIBLE);
                            btnExamCourseConfirm.setVisibility(Button.INVISIBLE);
                            // Reached when working_count_8 is anything but exactly "0".
                            txtMyExamMessage.setText(jsonObject.getString("error_rp"));
                        }

                    }

                }
                // A new adapter is built over the filled list and replaces the one attached above.
                mAdapter = new AdapterExamCourses(getActivity(), coursesList);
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
