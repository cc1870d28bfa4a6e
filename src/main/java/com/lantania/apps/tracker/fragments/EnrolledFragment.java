/*
 * Lists the enrolled visits for the logged-in user, whose id is read from the "Join_Id" preference
 * in LoginActivity. Every onResume starts DownloadData with the progress indicator. A swipe to
 * refresh starts it again after a 2.5 s delay without the indicator. DownloadData fetches a JSON
 * array through Fetch, cuts off any trailing HTML, and shows the rows with EnrolledAdapter, or a
 * NoDataAdapter message when there is nothing to show.
 */
package com.lantania.apps.tracker.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lantania.apps.tracker.App;
import com.lantania.apps.tracker.HomeActivity;
import com.lantania.apps.tracker.LoginActivity;
import com.lantania.apps.tracker.R;
import com.lantania.apps.tracker.adapter.EnrolledAdapter;
import com.lantania.apps.tracker.adapter.NoDataAdapter;
import com.lantania.apps.tracker.data.Fetch;
import com.wang.avi.AVLoadingIndicatorView;

import org.json.JSONArray;

public class EnrolledFragment extends Fragment{
    private ListView listview;
    private ActionBar bar;
    protected String message = "";
    protected String title = "Message";
    private String struserName = "";
    /**
     * Taken from the static HomeActivity context when the fragment object is created, not when it
     * is attached.
     */
    private Context context = HomeActivity.context;
    /**
     * Stays empty until onCreateView reads the preference. onResume runs after onCreateView, so
     * the first download already has the id.
     */
    private String user_ID = "";
    private String strType ="";
    private AVLoadingIndicatorView mProgressBar;

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the list is fresh after coming back from another screen.
        new DownloadData(user_ID, true).execute("");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_enrolled, container, false);

        try {
            mProgressBar = (AVLoadingIndicatorView)rootView.findViewById(R.id.avloadingIndicatorView);
            listview = (ListView)rootView.findViewById(R.id.listview);
            // Falls back to "" when no "Join_Id" is stored, and the download is then sent with an
            // empty id.
            user_ID = LoginActivity.pref.getString("Join_Id","");
            Log.d(App.TAG, "user_ID : " + user_ID);

            final SwipeRefreshLayout mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
            mSwipeRefreshLayout.setColorSchemeResources(R.color.Red, R.color.Blue,R.color.Green);
            mSwipeRefreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            // Waits 2500 ms, starts the download and stops the refresh spinner
                            // right away, without waiting for the result.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    new DownloadData(user_ID, false).execute("");
                                    mSwipeRefreshLayout.setRefreshing(false);
                                }
                            }, 2500);
                        }
                    }
            );
        } catch (Exception e) {
            Log.e(App.TAG, "EnrolledFragment.onCreateView : " + e.toString());
        }

        return rootView;
    }

    /**
     * Fetches the visit list on a background thread and fills the list view on the UI thread.
     */
    private class DownloadData extends AsyncTask<String, Void, String>
    {
        private String userid;
        private boolean showProgress ;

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

                mProgressBar.setVisibility(View.GONE);

                if (result != null) {
                    if (result.length() > 0) {
                        // Text from the first "<!" onward is dropped: "[{..}]<!-- x -->" becomes
                        // "[{..}]". A reply that starts with "<!" has position 0, is not cut,
                        // fails to parse, and shows "Data Not Loaded".
                        int startPosition = result.indexOf("<!");
                        String hasHTML =result;
                        if(startPosition > 0)
                            hasHTML = result.substring(0, startPosition );
                        JSONArray jarray = new JSONArray(hasHTML);
                        // An empty array shows "Data Not Found" instead of an empty list.
                        if (jarray.toString().equals("[]") || jarray.length() == 0)
                        {
                            listview.setAdapter(new NoDataAdapter(context, "Data Not Found"));
                        }else
                        {
                            listview.setAdapter(new EnrolledAdapter(context, jarray, user_ID));
                            mProgressBar.setVisibility(View.GONE);
                        }

                    } else {
                        listview.setAdapter(new NoDataAdapter(context, "Data Not Loaded"));
                    }

                } else
                    listview.setAdapter(new NoDataAdapter(context, "No Data Arrived"));

                // The list is made visible in every branch, so the no-data message rows show as
                // well.
                listview.setVisibility(ListView.VISIBLE);

            } catch (Exception ex) {
                listview.setAdapter(new NoDataAdapter(context, "Data Not Loaded"));
                listview.setVisibility(ListView.VISIBLE);
                Log.e(App.TAG, "EnrolledFragment.onPostExecute : " + ex.toString());
            }
        }

        @Override
        protected String doInBackground(String... params) {
            Fetch aFetch = new Fetch();
            // Uses the user id captured when the task was created, not the current field value.
            return aFetch.getEnrolledVisitData(userid);
        }
    }
}
