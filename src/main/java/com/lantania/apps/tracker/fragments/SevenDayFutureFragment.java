/*
 * Lists the coming week's visits for the logged-in user in a two-column grid, loaded in the
 * background each time the fragment resumes. onCreateView reads the user id from
 * LoginActivity.pref and sets up the views. onResume then starts a DownloadData task with the
 * loading spinner, and a swipe-to-refresh starts one without it. The task sends a JSON request
 * with flag "8" through Fetch.getWeekVisitData and turns the reply into a JSON array. A non-empty
 * array goes to WeekDoctorListAdapter; an empty array or null reply shows NoAdapter instead.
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

import com.lantania.apps.tracker.App;
import com.lantania.apps.tracker.HomeActivity;
import com.lantania.apps.tracker.LoginActivity;
import com.lantania.apps.tracker.R;
import com.lantania.apps.tracker.SalesDetailsActivity;
import com.lantania.apps.tracker.adapter.NoAdapter;
import com.lantania.apps.tracker.adapter.WeekDoctorListAdapter;
import com.lantania.apps.tracker.data.Fetch;
import com.wang.avi.AVLoadingIndicatorView;

import org.json.JSONArray;
import org.json.JSONObject;

public class SevenDayFutureFragment extends Fragment {
    protected String message = "", title = "Message";
    private String struserName = "", user_ID = "", strType = "";
    private AVLoadingIndicatorView mProgressBar;
    public RecyclerView WeekDlist = null;
    public WeekDoctorListAdapter Weekdocadapter = null;
    private Context context;

    public SevenDayFutureFragment() {
        // Taken from the static HomeActivity.context when the fragment is built, not when it is
        // attached.
        context = HomeActivity.context;

    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreateView runs before onResume, so user_ID has already been read from preferences
        // when this task starts.
        new DownloadData(user_ID, true).execute("");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;
        try {
            rootView = inflater.inflate(R.layout.weekfragmennt, container, false);
            mProgressBar = (AVLoadingIndicatorView) rootView.findViewById(R.id.avloadingIndicatorView);
            WeekDlist = (RecyclerView) rootView.findViewById(R.id.weekdoctlist);
            WeekDlist.setVisibility(View.GONE);
            // An empty id is used when no "Join_Id" is stored.
            user_ID = LoginActivity.pref.getString("Join_Id", "");

            final SwipeRefreshLayout mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
            mSwipeRefreshLayout.setColorSchemeResources(R.color.Red, R.color.Blue, R.color.Green);
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
            {
                @Override
                public void onRefresh() {
                    // The reload starts 2500 ms after the gesture, and the refresh indicator is
                    // cleared right after the task is started, before its result arrives.
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run() {
                            new DownloadData(user_ID, false).execute("");
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }, 2500);
                }
            });
         }
        catch(Exception e){
            Log.e(App.TAG, "SevenDayFutureFragment.onCreateView : " + e.toString());
        }
        return rootView;
    }

    private class DownloadData extends AsyncTask<String, Void, String>
    {
        private String userid;
        private boolean showProgress;
        /**
         * userid is captured when the task is created; showProgress decides whether the spinner is
         * shown.
         */
        public DownloadData(String user, boolean showProgress)
        {
            this.userid = user;
            this.showProgress = showProgress;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            if(showProgress) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPostExecute(String result)
        {
            try {
                if (result != null){
                    if(result.length() > 0){
                        // cut off anything from "<!" on that follows the JSON
                        int index = result.indexOf("<!");
                        String trimedResult = result;
                        if (index > 0) {
                            trimedResult = result.substring(0, index);
                        }
                        JSONArray jarray = new JSONArray(trimedResult);
                        // An empty array shows the NoAdapter row in a single-column list instead
                        // of the grid.
                        if (jarray.toString().equals("[]") || (jarray.length() == 0)) {
                            WeekDlist.setLayoutManager(new LinearLayoutManager(context));
                            NoAdapter noAdapter = new NoAdapter(context);
                            WeekDlist.setAdapter(noAdapter);
                            WeekDlist.setVisibility(View.VISIBLE);

                        }
                        else
                        {
                            WeekDlist.setLayoutManager(new GridLayoutManager(context, 2));
                            // The user id is passed on to the adapter along with the parsed rows.
                            Weekdocadapter = new WeekDoctorListAdapter(context, jarray, user_ID);
                            WeekDlist.setAdapter(Weekdocadapter);
                            WeekDlist.setVisibility(View.VISIBLE);
                            mProgressBar.setVisibility(View.GONE);
                        }
                    } }
                else
                {
                    WeekDlist.setLayoutManager(new LinearLayoutManager(context));
                    NoAdapter noAdapter = new NoAdapter(context);
                    WeekDlist.setAdapter(noAdapter);
                    WeekDlist.setVisibility(View.VISIBLE);
                    System.out.println("No Data Arrived");
                }
                // Whatever branch ran, the spinner is hidden and the list shown at the end.
                mProgressBar.setVisibility(View.GONE);
                WeekDlist.setVisibility(View.VISIBLE);
            }
            catch (Exception e) {
                // Parse or view errors still hide the spinner and reveal the list, so the screen
                // never stays stuck on loading.
                mProgressBar.setVisibility(View.GONE);
                WeekDlist.setVisibility(View.VISIBLE);
                Log.e(App.TAG, "SevenDayFutureFragment.onPostExecute : " + e.toString());
            }
        }

        @Override
        protected String doInBackground(String... params)
        {
            String data = "";
            try
            {
                Fetch aFetch = new Fetch();
                JSONObject jsonObject = new JSONObject();
                // Flag "8" with an empty "cid" is the request for this week view; the past-week
                // fragment sends flag "7".
                jsonObject.put("flag", "8");
                jsonObject.put("salesid", userid);
                jsonObject.put("cid", "");
                Log.d("DownloadData--", jsonObject.toString());
                data = aFetch.getWeekVisitData(jsonObject.toString());
            }
            catch(Exception e)
            {
                e.printStackTrace();
                Log.e(App.TAG, "WeekFragment.doInBackground : " + e.toString());
            }
            // An empty string is returned if building the request or the fetch throws.
            return data;
        }
    }

    /**
     * Starts SalesDetailsActivity with both ids as string extras. Prefixing with "" turns a null
     * id into the text "null".
     */
    public void SalesDetails(String UserID, String CID)
    {
        try{

            Intent message = new Intent(context, SalesDetailsActivity.class);
            message.putExtra("USER_ID", ""+UserID);
            message.putExtra("CID", ""+CID);
            startActivity(message);
        }
        catch(Exception e)
        {
            Log.e(App.TAG, "Error(WeightEntry):"+e.toString());
            e.printStackTrace();
        }
    }
}
