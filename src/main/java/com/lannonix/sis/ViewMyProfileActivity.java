/*
 * Shows the logged-in student's profile: a photo and thirty-nine text fields grouped into five
 * sections. onCreate starts MyProfileTask, which posts std_id and req=get_std_details with the
 * session cookie. It also builds a Volley ImageLoader backed by a small in-memory bitmap cache.
 * When the task finishes on the UI thread, printData parses five JSON arrays of {"value": ...}
 * objects into fixed-size string arrays by position. It then copies each slot into its matching
 * TextView and loads the photo from SISCore.site_root plus the first profile value.
 */
package com.lannonix.sis;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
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
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewMyProfileActivity extends AppCompatActivity {

    HttpURLConnection urlConnection = null;
    BufferedReader reader = null;
    String detailsJsonStr = null;
    SISCore sis = new SISCore();
    SharedPreferences sharedpreferences;
    /**
     * Created in onCreate only when online, so printData, which uses it, runs only after it has
     * been set.
     */
    private ImageLoader mImageLoader;
    private RequestQueue mRequestQueue;

    private boolean logged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_my_profile);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sharedpreferences = this.getSharedPreferences("SIS", Context.MODE_PRIVATE);


        // When offline, neither the task nor the image loader is created and printData is never
        // called.
        if (sis.isNetworkConnected(getApplicationContext())) {
            String username = sharedpreferences.getString("uname", null);
            String password = sharedpreferences.getString("pw", null);
            String regNo = sharedpreferences.getString("regNo", null);
            // Only params[0], the registration number, is used by doInBackground as std_id.
            new MyProfileTask().execute(regNo, password);

            // Although this comes after the task is started, onPostExecute runs later on the same
            // main thread as onCreate, so the queue and loader already exist when printData needs
            // them.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());

            mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
                // With the default sizeOf, LruCache counts entries, so at most ten bitmaps are
                // kept, keyed by image URL.
                private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(10);

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    mCache.put(url, bitmap);
                }

                @Override
                public Bitmap getBitmap(String url) {
                    return mCache.get(url);
                }
            });
        } else {
            Toast.makeText(getApplicationContext(), "No internet Connectivity.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the profile menu resource. No item selection is handled in this activity.
        getMenuInflater().inflate(R.menu.menu_my_profile, menu);
        return true;
    }

    /**
     * Maps response values to views purely by position. For example, the third entry of
     * selectionDetails lands in txt24, so reordering the server arrays changes what each view
     * shows.
     */
    protected void printData(String json) {
        NetworkImageView profilePic = (NetworkImageView) findViewById(R.id.profilepic);

        TextView txt1 = (TextView) findViewById(R.id.txt1);
        TextView txt2 = (TextView) findViewById(R.id.txt2);
        TextView txt3 = (TextView) findViewById(R.id.txt3);
        TextView txt4 = (TextView) findViewById(R.id.txt4);
        TextView txt5 = (TextView) findViewById(R.id.txt5);
        TextView txt6 = (TextView) findViewById(R.id.txt6);
        TextView txt7 = (TextView) findViewById(R.id.txt7);
        TextView txt8 = (TextView) findViewById(R.id.txt8);
        TextView txt9 = (TextView) findViewById(R.id.txt9);
        TextView txt10 = (TextView) findViewById(R.id.txt10);
        TextView txt11 = (TextView) findViewById(R.id.txt11);
        TextView txt12 = (TextView) findViewById(R.id.txt12);
        TextView txt13 = (TextView) findViewById(R.id.txt13);
        TextView txt14 = (TextView) findViewById(R.id.txt14);
        TextView txt15 = (TextView) findViewById(R.id.txt15);
        TextView txt16 = (TextView) findViewById(R.id.txt16);
        TextView txt17 = (TextView) findViewById(R.id.txt17);
        TextView txt18 = (TextView) findViewById(R.id.txt18);
        TextView txt19 = (TextView) findViewById(R.id.txt19);
        TextView txt20 = (TextView) findViewById(R.id.txt20);
        TextView txt21 = (TextView) findViewById(R.id.txt21);
        TextView txt22 = (TextView) findViewById(R.id.txt22);
        TextView txt23 = (TextView) findViewById(R.id.txt23);
        TextView txt24 = (TextView) findViewById(R.id.txt24);
        TextView txt25 = (TextView) findViewById(R.id.txt25);
        TextView txt26 = (TextView) findViewById(R.id.txt26);
        TextView txt27 = (TextView) findViewById(R.id.txt27);
        TextView txt28 = (TextView) findViewById(R.id.txt28);
        TextView txt29 = (TextView) findViewById(R.id.txt29);
        TextView txt30 = (TextView) findViewById(R.id.txt30);
        TextView txt31 = (TextView) findViewById(R.id.txt31);
        TextView txt32 = (TextView) findViewById(R.id.txt32);
        TextView txt33 = (TextView) findViewById(R.id.txt33);
        TextView txt34 = (TextView) findViewById(R.id.txt34);
        TextView txt35 = (TextView) findViewById(R.id.txt35);
        TextView txt36 = (TextView) findViewById(R.id.txt36);
        TextView txt37 = (TextView) findViewById(R.id.txt37);
        TextView txt38 = (TextView) findViewById(R.id.txt38);
        TextView txt39 = (TextView) findViewById(R.id.txt39);


        // Array sizes cap how many values each section can take: profile 16 (index 0 image path, 1
        // to 14 text, 15 update time), then 7, 8, 5 and 4. An extra entry throws
        // ArrayIndexOutOfBoundsException inside the try.
        String[] profile = new String[16];
        String[] privateDetails = new String[7];
        String[] selectionDetails = new String[8];
        String[] statDetails = new String[5];
        String[] emgDetails = new String[4];

        // Any exception ends parsing at that point. For example, a 17-entry profile array fills
        // profile[0..15] and then throws at i=16, so the later arrays are never read and all their
        // slots stay null.
        try {
            JSONObject jObj = new JSONObject(json);
            JSONArray profileArray = jObj.getJSONArray("profile");
            JSONArray privateArray = jObj.getJSONArray("privateDetails");
            JSONArray selectionArray = jObj.getJSONArray("selectionDetails");
            JSONArray statArray = jObj.getJSONArray("statDetails");
            JSONArray emgArray = jObj.getJSONArray("emgDetails");

            // Each element must be an object with a "value" key, and its position decides its
            // slot.
            for (int i = 0; i < profileArray.length(); i++) {
                JSONObject jsonObject = profileArray.getJSONObject(i);
                profile[i] = jsonObject.getString("value");

            }

            for (int i = 0; i < privateArray.length(); i++) {
                JSONObject jsonObject = privateArray.getJSONObject(i);
                privateDetails[i] = jsonObject.getString("value");
            }

            for (int i = 0; i < selectionArray.length(); i++) {
                JSONObject jsonObject = selectionArray.getJSONObject(i);
                selectionDetails[i] = jsonObject.getString("value");

            }

            for (int i = 0; i < statArray.length(); i++) {
                JSONObject jsonObject = statArray.getJSONObject(i);
                statDetails[i] = jsonObject.getString("value");
            }

            for (int i = 0; i < emgArray.length(); i++) {
                JSONObject jsonObject = emgArray.getJSONObject(i);
                emgDetails[i] = jsonObject.getString("value");

            }

        } catch (Exception e) {

        }

        // String concatenation turns a null profile[0] into "null". After a failed request the URL
        // becomes site_root followed by "null".
        profilePic.setImageUrl(SISCore.site_root + profile[0], mImageLoader);
        // Draws the photo at 40% opacity.
        profilePic.setAlpha(0.4f);
        txt1.setText(profile[1]);
        txt2.setText(profile[2]);
        txt3.setText(profile[3]);
        txt4.setText(profile[4]);
        txt5.setText(profile[5]);
        txt6.setText(profile[6]);
        txt7.setText(profile[7]);
        txt8.setText(profile[8]);
        txt9.setText(profile[9]);
        txt10.setText(profile[10]);
        txt11.setText(profile[11]);
        txt12.setText(profile[12]);
        txt13.setText(profile[13]);
        txt14.setText(profile[14]);


        // txt15 to txt21 show the seven privateDetails slots in order.
        txt15.setText(privateDetails[0]);
        txt16.setText(privateDetails[1]);
        txt17.setText(privateDetails[2]);
        txt18.setText(privateDetails[3]);
        txt19.setText(privateDetails[4]);
        txt20.setText(privateDetails[5]);
        txt21.setText(privateDetails[6]);

        // txt22 to txt29 take the eight selectionDetails slots.
        txt22.setText(selectionDetails[0]);
        txt23.setText(selectionDetails[1]);
        txt24.setText(selectionDetails[2]);
        txt25.setText(selectionDetails[3]);
        txt26.setText(selectionDetails[4]);
        txt27.setText(selectionDetails[5]);
        txt28.setText(selectionDetails[6]);
        txt29.setText(selectionDetails[7]);

        // txt30 to txt34 take the five statDetails slots.
        txt30.setText(statDetails[0]);
        txt31.setText(statDetails[1]);
        txt32.setText(statDetails[2]);
        txt33.setText(statDetails[3]);
        txt34.setText(statDetails[4]);

        // txt35 to txt38 take the four emgDetails slots.
        txt35.setText(emgDetails[0]);
        txt36.setText(emgDetails[1]);
        txt37.setText(emgDetails[2]);
        txt38.setText(emgDetails[3]);

        // If profile[15] was never filled, concatenation yields "Last update time null".
        txt39.setText("Last update time " + profile[15]);
    }

    /**
     * Passes the response body through the text field from doInBackground to onPostExecute, in the
     * order AsyncTask guarantees.
     */
    private class MyProfileTask extends AsyncTask<String, Void, String> {
        String text = "";
        /**
         * Bound to the activity, shown in onPreExecute and dismissed after printData returns.
         */
        ProgressDialog loadingBox = new ProgressDialog(ViewMyProfileActivity.this);

        @Override
        protected String doInBackground(String... params) {
            try {
                HttpClient client = new DefaultHttpClient();

                HttpPost httpPost = new HttpPost(SISCore.site_url);
                // Carries the SISCore session cookie so the server links this request to the
                // logged-in session.
                httpPost.setHeader("Cookie", sis.getSessionID());

                String studentId = params[0];

                BasicNameValuePair param_std_id = new BasicNameValuePair("std_id", studentId);
                // Selects the student-details response on the shared endpoint.
                BasicNameValuePair param_req = new BasicNameValuePair("req", "get_std_details");

                List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
                nameValuePairList.add(param_std_id);
                nameValuePairList.add(param_req);

                // Produces a body such as std_id=<regNo>&req=get_std_details.
                UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairList);

                httpPost.setEntity(urlEncodedFormEntity);

                HttpResponse httpResponse = client.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();

                InputStream inputStream = httpEntity.getContent();


                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);

                BufferedReader reader = new BufferedReader(inputStreamReader);

                StringBuilder sb = new StringBuilder();

                String line = null;
                // Lines are concatenated without the breaks readLine strips, which leaves valid
                // JSON unchanged.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();

                // Stored for onPostExecute, which passes this field, not its argument, to
                // printData.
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
                // text stays "", so printData's JSON parse throws, is swallowed, and every view is
                // set from null slots.
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            loadingBox.setMessage("Loading...");
            loadingBox.show();

        }

        @Override
        protected void onPostExecute(String response) {
            // Runs on the UI thread, which printData needs because it updates views directly.
            printData(text);
            // Dismissed only after printData returns, since every failure inside printData is
            // caught there.
            loadingBox.dismiss();
        }
    }
}
