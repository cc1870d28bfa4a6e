/*
 * Lists the logged-in user's target visits, fetched from the server each time the fragment resumes
 * and again on a pull-to-refresh. The user id comes from the login preferences in onCreateView,
 * which runs before onResume, so the download has it. DownloadData fetches in the background and,
 * on the UI thread, chooses between a TargetAdapter of the results and a NoDataAdapter message.
 */
package com.lantania.apps.tracker.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lantania.apps.tracker.App;
import com.lantania.apps.tracker.HomeActivity;
import com.lantania.apps.tracker.LoginActivity;
import com.lantania.apps.tracker.R;
import com.lantania.apps.tracker.adapter.NoDataAdapter;
import com.lantania.apps.tracker.adapter.TargetAdapter;
import com.lantania.apps.tracker.data.Fetch;
import com.wang.avi.AVLoadingIndicatorView;

import org.json.JSONArray;

public class TargetFragment extends Fragment{

    private ListView listview;
    private AVLoadingIndicatorView mProgressBar;
    protected String message = "", title = "Message";
    private String user_ID = "";
    /**
     * Captured from HomeActivity when the fragment object is created, not when it is attached.
     */
    private Context context = HomeActivity.context;

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from a feedback screen, with the progress
        // indicator shown.
        new DownloadData(user_ID, true).execute("");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;

        try {

            rootView = inflater.inflate(R.layout.fragment_target, container, false);

            mProgressBar = (AVLoadingIndicatorView) rootView.findViewById(R.id.avloadingIndicatorView);
            listview = (ListView) rootView.findViewById(R.id.listview);

            user_ID = LoginActivity.pref.getString("Join_Id", "");


            final SwipeRefreshLayout mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
            mSwipeRefreshLayout.setColorSchemeResources(R.color.Red, R.color.Blue, R.color.Green);
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // After a 2500 ms delay a quiet download starts, and the refresh spinner stops
                    // at once rather than when the download ends.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // This method performs the actual data-refresh operation.
                            new DownloadData(user_ID, false).execute("");
                            // Stop the refreshing indicator
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }, 2500);
                }
            });

        } catch (Exception e) {
            Log.e(App.TAG, "TargetFragment.onCreateView : " + e.toString());
        }
        return rootView;
    }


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

            if (showProgress) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
        }


        @Override
        protected void onPostExecute(String result) {

            try {
                if (result != null) {

                    if (result.length() > 0) {

                        // cut off any trailing HTML after the JSON
                        int index = result.indexOf("<!");
                        String data = result;
                        if (index > 0) data = result.substring(0, index);
                        JSONArray jarray = new JSONArray(data);

                        // An empty array shows "Data Not Found"; otherwise the rows go to
                        // TargetAdapter along with the user id.
                        if (jarray.toString().equals("[]") || jarray.length() == 0) {
                            listview.setAdapter(new NoDataAdapter(context, "Data Not Found"));
                        } else {
                            listview.setAdapter(new TargetAdapter(context, jarray,user_ID));
                            mProgressBar.setVisibility(View.GONE);
                        }
                    } else
                        listview.setAdapter(new NoDataAdapter(context, "Data Not Loaded"));
                } else {
                    listview.setAdapter(new NoDataAdapter(context, "No Data Arrived"));
                    System.out.println("No Data Arrived");
                }
                mProgressBar.setVisibility(View.GONE);
                listview.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                listview.setAdapter(new NoDataAdapter(context, "Data Not Loaded"));
                mProgressBar.setVisibility(View.GONE);
                listview.setVisibility(View.VISIBLE);
                Log.e(App.TAG, "TargetFragment.onPostExecute : " + e.toString());
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            // Stays empty if the fetch throws, which onPostExecute shows as "Data Not Loaded".
            String result = "";

            try {
                Fetch aFetch = new Fetch();
                result = aFetch.getTargetVisitData(userid);
            } catch (Exception e) {
                Log.e(App.TAG, "TargetFragment.doInBackground : " + e.toString());
            }

            return result;
        }
    }
}
