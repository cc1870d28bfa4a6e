/*
 * Shows today's visits for the logged-in sales user and scrolls to the first one in the current
 * hour. The inner AsyncTask sends a JSON request with flag "1", the sales id and an empty cid to
 * Fetch.getTodayVisitData. It trims trailing markup from the reply, parses it as a JSON array and
 * hands it to a two-column grid adapter with the index found by SetRecord. SetRecord reads the
 * first two characters of each visit's "vtime", and CheckTime compares that hour with the device
 * clock. Loading starts in onResume with the spinner and on swipe-to-refresh without it.
 */
package com.lantania.apps.tracker.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lantania.apps.tracker.App;
import com.lantania.apps.tracker.HomeActivity;
import com.lantania.apps.tracker.LoginActivity;
import com.lantania.apps.tracker.R;
import com.lantania.apps.tracker.SalesDetailsActivity;
import com.lantania.apps.tracker.adapter.NoAdapter;
import com.lantania.apps.tracker.adapter.TodayDoctorListAdapter;
import com.lantania.apps.tracker.data.Fetch;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodayFragment extends Fragment {
    private ListView listview;
    protected String message = "", title = "Message";
    private AVLoadingIndicatorView mProgressBar;
    private String user_ID = "";

    public RecyclerView TodayDlist = null;
    public TodayDoctorListAdapter docadapter = null;
    /**
     * Read from HomeActivity's static field when the fragment object is created, before any view
     * exists. The adapters and the SalesDetails intent use it.
     */
    private Context context = HomeActivity.context;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;
        try {
            rootView = inflater.inflate(R.layout.todayfragmennt, container, false);

            mProgressBar = (AVLoadingIndicatorView) rootView.findViewById(R.id.avloadingIndicatorView);
            TodayDlist = (RecyclerView) rootView.findViewById(R.id.todaydoctlist);
            TodayDlist.setVisibility(View.GONE);
            // The stored id is sent as "salesid" and passed to the adapter; the default "" is used
            // if the preference is missing.
            user_ID = LoginActivity.pref.getString("Join_Id", "");

            final SwipeRefreshLayout mSwipeRefreshLayout =
                    (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
            mSwipeRefreshLayout.setColorSchemeResources(R.color.Red, R.color.Blue, R.color.Green);
            // The refresh waits 2500 ms, then starts a load without the spinner and clears the
            // refresh indicator at once. The indicator therefore stops before the new data
            // arrives.
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Reload the list after a short delay, then stop the refresh indicator.
                    new Handler().postDelayed(new Runnable() {


                        @Override
                        public void run() {
                            new DownloadData(user_ID, false).execute("");
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }, 2500);

                }
            });

        } catch (Exception e) {
            Log.e(App.TAG, "TodayFragment.onCreateView : " + e.toString());

        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the fragment always reloads today's list with the
        // spinner shown.
        new DownloadData(user_ID, true).execute("");

    }


    /**
     * Holds the user id for the request and whether onPreExecute should show the spinner;
     * onPostExecute hides it on each path that reaches its final lines or catch.
     */
    private class DownloadData extends AsyncTask<String, Void, String> {

        private String userid;
        private boolean showProgress;

        public DownloadData(String userid, boolean showProgress) {
            this.userid = userid;

            this.showProgress = showProgress;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (showProgress)
                mProgressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected void onPostExecute(final String result) {

            try {
                Log.d("Today Doc List", result);
                // A null result only prints a message. The final lines still hide the spinner and
                // show the list, keeping whatever adapter it already had.
                if (result != null) {
                    if (result.length() > 0) {
                        // Cut off any trailing markup appended to the JSON response
                        String data = result;
                        // For a reply such as "[{...}]<!-- x -->", the text is cut at "<!" to
                        // leave "[{...}]". An index of 0 means the reply starts with markup and is
                        // left whole, so JSONArray throws and the catch hides the spinner.
                        int index = result.indexOf("<!");
                        if (index > 0) {
                            data = result.substring(0, index);
                        }
                        JSONArray jarray = new JSONArray(data);
                        if (jarray.toString().equals("[]") || jarray.length() == 0) {
                            TodayDlist.setLayoutManager(new LinearLayoutManager(context));
                            TodayDlist.setAdapter(new NoAdapter(context));
                            TodayDlist.setVisibility(View.VISIBLE);
                            mProgressBar.setVisibility(View.GONE);
                        } else {
                            // pos is -1 when no visit falls in the current hour. The adapter
                            // receives it either way, and the list only scrolls when pos is 0 or
                            // more.
                            int pos = SetRecord(jarray);
                            Log.d("Position of nxt 1 hrs", Integer.toString(pos));
                            // Two columns per row in the grid.
                            TodayDlist.setLayoutManager(new GridLayoutManager(context, 2));
                            docadapter = new TodayDoctorListAdapter(context, jarray, pos, user_ID);
                            TodayDlist.setAdapter(docadapter);

                            if (pos >= 0)
                                TodayDlist.smoothScrollToPosition(pos);
                            TodayDlist.setVisibility(View.VISIBLE);
                            mProgressBar.setVisibility(View.GONE);

                        }
                    } else {
                        TodayDlist.setLayoutManager(new LinearLayoutManager(context));
                        TodayDlist.setAdapter(new NoAdapter(context));
                        TodayDlist.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.GONE);

                    }
                } else {
                    System.out.println("No Data Arrived");
                }
                mProgressBar.setVisibility(View.GONE);
                TodayDlist.setVisibility(View.VISIBLE);

            } catch (Exception ae) {
                mProgressBar.setVisibility(View.GONE);
                TodayDlist.setVisibility(View.VISIBLE);
                Log.e(App.TAG, "TodayFragment.onPostExecute : " + ae.toString());
                StringWriter stackTrace = new StringWriter();
                ae.printStackTrace(new PrintWriter(stackTrace));
                System.err.println("TodayFragment.onPostExecute" + stackTrace);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // The request body has the shape {"flag":"1","salesid":id,"cid":""}. Any failure is
            // logged and "" is returned, which onPostExecute shows with NoAdapter.
            String standardData = "";
            try {

                Fetch aFetch = new Fetch();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("flag","1");
                jsonObject.put("salesid", userid);
                jsonObject.put("cid", "");

                Log.d("DownloadData--", jsonObject.toString());
                standardData = aFetch.getTodayVisitData(jsonObject.toString());
            } catch (Exception e) {
                Log.e(App.TAG, "TodayFragment.doInBackground : " + e.toString());
                StringWriter stackTrace = new StringWriter();
                e.printStackTrace(new PrintWriter(stackTrace));
                System.err.println("TodayFragment.doInBackground" + stackTrace);
            }

            return standardData;
        }

    }

    public void SalesDetails(String UserID, String CID) {

        // The ids go in as string extras; concatenation with "" turns a null argument into the
        // text "null".
        try {
            Intent message = new Intent(context, SalesDetailsActivity.class);
            message.putExtra("USER_ID", "" + UserID);
            message.putExtra("CID", "" + CID);
            startActivity(message);
        } catch (Exception e) {
            Log.e(App.TAG, "Error(WeightEntry):" + e.toString());
            e.printStackTrace();
        }
    }

    // Returns the index of the first visit whose hour falls in the current hour, or -1
    public int SetRecord(JSONArray jarray) {
        // Scans in array order and stops at the first match. For vtimes "09:30", "10:15", "10:45"
        // at 10:20 the result is 1. Entries whose vtime has two or fewer characters are skipped. A
        // missing "vtime" key throws JSONException, which ends the scan and returns -1. A prefix
        // with no digits makes CheckTime throw NumberFormatException, which is not caught here and
        // reaches the caller's catch.
        int returnType = -1;
        try {
            String satetime = "", stp = "";

            for (int i = 0; i < jarray.length(); i++) {

                satetime = jarray.getJSONObject(i).getString("vtime");
                if (satetime.length() > 2) {

                    Log.e(App.TAG, "satetime : " + satetime);
                    stp = satetime.substring(0, 2);
                    Log.e(App.TAG, "stp : " + stp);

                    boolean isCurrentHour = CheckTime(stp);
                    if (isCurrentHour) {
                        returnType = i;
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            Log.e("JSON", "There was an error parsing the JSON", e);
        }
        return returnType;
    }

    /**
     * Formats the device clock with "hh", the 12-hour field from 01 to 12, and accepts the input
     * when it lies in the half-open range from the current hour to one more. At 10:20 the range is
     * 10 up to 11, so "10" matches and "11" does not. Digit stripping can leave an empty string,
     * for which Double.valueOf throws NumberFormatException.
     */
    boolean CheckTime(String InpTim) {
        Log.e(App.TAG, "InpTim : " + InpTim);
        boolean status = false;
        Calendar c2 = Calendar.getInstance();
        SimpleDateFormat sdf2 = new SimpleDateFormat("hh");
        String strdate2 = sdf2.format(c2.getTime());

        // Only the digits of the prefix count, so "9:" of a one-digit hour reads as 9.
        double dInpTim = Double.valueOf(InpTim.replaceAll("[^0-9]", ""));
        Log.e(App.TAG, "dInpTim : " + dInpTim);

        double dstrdate2 = Double.valueOf(strdate2);
        Log.e(App.TAG, "dstrdate2 : " + dstrdate2);

        double dstrdate3 = dstrdate2 + 1;
        Log.e(App.TAG, "dstrdate3 : " + dstrdate3);

        if (dInpTim >= dstrdate2 && dInpTim < dstrdate3) {
            status = true;
        }
        return status;
    }

    /**
     * Maps 1 through 11 to "13" through "23", i.e. adds 12. Any other value, including 0 and 12,
     * comes back as its own decimal string, so 12 gives "12" and 0 gives "0".
     */
    String ChkSwitchCase(int strInp) {
        String Value = String.valueOf(strInp);

        switch (strInp) {
            case 1:
                Value = "13";
                break;
            case 2:
                Value = "14";
                break;
            case 3:
                Value = "15";
                break;
            case 4:
                Value = "16";
                break;
            case 5:
                Value = "17";
                break;
            case 6:
                Value = "18";
                break;
            case 7:
                Value = "19";
                break;
            case 8:
                Value = "20";
                break;
            case 9:
                Value = "21";
                break;
            case 10:
                Value = "22";
                break;
            case 11:
                Value = "23";
                break;
        }
        return Value;
    }

}
