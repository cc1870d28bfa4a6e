/*
 * Lists the past week's visits for the logged-in user in a two-column grid and reloads them
 * whenever the fragment resumes or is swiped to refresh. The user id read from LoginActivity.pref
 * in onCreateView is sent by a DownloadData task as a flag "7" JSON request through
 * Fetch.getPastWeekVisitData. The reply is cut before any "<!" and parsed as a JSON array. A
 * non-empty array goes to PastWeekDoctorListAdapter; an empty array or empty reply shows
 * NoAdapter.
 */
package com.lantania.apps.tracker.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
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
import com.lantania.apps.tracker.adapter.NoAdapter;
import com.lantania.apps.tracker.adapter.PastWeekDoctorListAdapter;
import com.lantania.apps.tracker.data.Fetch;
import com.wang.avi.AVLoadingIndicatorView;

import org.json.JSONArray;
import org.json.JSONObject;

public class SevenDayPastFragment extends Fragment
{
    protected String message = "", title = "Message";
    private String struserName = "", user_ID = "", strType = "";
    private ActionBar bar;
    private AVLoadingIndicatorView mProgressBar;
    public RecyclerView PastWeekDlist = null;
    public PastWeekDoctorListAdapter PastWeekdocadapter = null;
    private Context context;
    public SevenDayPastFragment()
    {
        // Read once from the static HomeActivity.context when the fragment is built.
        context = HomeActivity.context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including returning from another screen, so the list is refetched
        // each time; user_ID is already set because onCreateView comes first.
        new DownloadData(user_ID, true).execute("");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = null;
        try {
            rootView = inflater.inflate(R.layout.pastweekfragmennt, container, false);
            mProgressBar = (AVLoadingIndicatorView) rootView.findViewById(R.id.avloadingIndicatorView);
            PastWeekDlist = (RecyclerView) rootView.findViewById(R.id.pastweekdoctlist);
            PastWeekDlist.setVisibility(View.GONE);
            // An empty id is sent if no "Join_Id" is stored.
            user_ID = LoginActivity.pref.getString("Join_Id", "");

            final SwipeRefreshLayout mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
            mSwipeRefreshLayout.setColorSchemeResources(R.color.Red, R.color.Blue, R.color.Green);
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
            {
                @Override
                public void onRefresh()
                {
                    // Waits 2500 ms before reloading without the spinner, and clears the refresh
                    // indicator as soon as the task starts, not when data arrives.
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            new DownloadData(user_ID, false).execute("");
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }, 2500);
                }
            });
        }
        catch(Exception e)
        {
            Log.e(App.TAG, "SevenDayPastFragment.onCreateView : " + e.toString());
        }
        return rootView;
    }
    private class DownloadData extends AsyncTask<String, Void, String>
    {
        private String userid;
        private boolean showProgress;
        /**
         * Each task gets its own copy of the user id, so a later change to user_ID does not affect
         * a task already running.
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
            try
            {
                if (result != null)
                {
                    if(result.length() > 0)
                    {
                        // cut off anything from "<!" on that follows the JSON
                        int index = result.indexOf("<!");
                        String trimedResult = result;
                        if (index > 0) {
                            trimedResult = result.substring(0, index);
                        }
                        JSONArray jarray = new JSONArray(trimedResult);
                        // Both checks catch the same empty-array case, which gets a one-column
                        // NoAdapter list.
                        if (jarray.toString().equals("[]") || (jarray.length() == 0))
                        {
                            PastWeekDlist.setLayoutManager(new LinearLayoutManager(context));
                            NoAdapter noAdapter = new NoAdapter(context);
                            PastWeekDlist.setAdapter(noAdapter);
                            PastWeekDlist.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            PastWeekDlist.setLayoutManager(new GridLayoutManager(context, 2));
                            // A non-empty array is shown two items per row, with the current user
                            // id passed to the adapter.
                            PastWeekdocadapter = new PastWeekDoctorListAdapter(context, jarray, user_ID);
                            PastWeekDlist.setAdapter(PastWeekdocadapter);
                            PastWeekDlist.setVisibility(View.VISIBLE);
                            mProgressBar.setVisibility(View.GONE);
                        }
                    } else
                    {
                        PastWeekDlist.setLayoutManager(new LinearLayoutManager(context));
                        NoAdapter noAdapter = new NoAdapter(context);
                        PastWeekDlist.setAdapter(noAdapter);
                        PastWeekDlist.setVisibility(View.VISIBLE);
                    }
                } else
                {
                    // A null reply only prints a message and leaves the previous adapter in place.
                    System.out.println("No Data Arrived");
                }
                // Runs after every branch so the spinner from onPreExecute is always hidden.
                mProgressBar.setVisibility(View.GONE);
                PastWeekDlist.setVisibility(View.VISIBLE);
            }
            catch (Exception e)
            {
                // On a parse or view error the spinner is still hidden and the list made visible.
                mProgressBar.setVisibility(View.GONE);
                PastWeekDlist.setVisibility(View.VISIBLE);
                Log.e(App.TAG, "SevenDayPastFragment.onPostExecute : " + e.toString());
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
                // Flag "7" selects the past-week data; "cid" is sent empty.
                jsonObject.put("flag", "7");
                jsonObject.put("salesid", userid);
                jsonObject.put("cid", "");
                Log.d("DownloadData--", jsonObject.toString());
                data = aFetch.getPastWeekVisitData(jsonObject.toString());
            }
            catch(Exception e)
            {
                Log.e(App.TAG, "SevenDayPastFragment.doInBackground : " + e.toString());
            }
            // Returns "" when the request cannot be built or the fetch throws.
            return data;
        }
    }
}
