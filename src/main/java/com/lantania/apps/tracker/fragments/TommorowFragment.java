/*
 * Shows, in a list, the records the server returns for the logged-in user, reloading them on every
 * resume and after a swipe-to-refresh. onCreateView inflates the layout, hides the list and reads
 * the user id from LoginActivity.pref. DownloadData then sends a JSON request through Fetch on a
 * background thread. Its onPostExecute parses the reply as a JSON array and chooses either a
 * two-column grid with TomarrowDoctorListAdapter or a single-column NoAdapter. The views and
 * user_ID are fields shared between the lifecycle callbacks and the task.
 */
package com.lantania.apps.tracker.fragments;

import android.content.Context;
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
import com.lantania.apps.tracker.adapter.NoAdapter;
import com.lantania.apps.tracker.adapter.TomarrowDoctorListAdapter;
import com.lantania.apps.tracker.data.Fetch;
import com.wang.avi.AVLoadingIndicatorView;

import org.json.JSONArray;
import org.json.JSONObject;

public class TommorowFragment extends Fragment {
    private AVLoadingIndicatorView mProgressBar;
    protected String message = "",title="Message";
    private Context context;
    private String user_ID = "";
    public RecyclerView TomarrowDlist = null;
    public TomarrowDoctorListAdapter Tomdocadapter = null;
    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onCreateView, so user_ID and the views are already set here. Passing
        // true shows the loading indicator on each return to the fragment.
        new DownloadData(user_ID, true).execute("");
    }

    public TommorowFragment() {
        // Context is taken from the static HomeActivity.context when the fragment is constructed,
        // not when it attaches. It is later used for the layout managers and the adapters.
        context  = HomeActivity.context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = null;
        try {
            rootView = inflater.inflate(R.layout.tomorrowfragmennt, container, false);
            mProgressBar = (AVLoadingIndicatorView) rootView.findViewById(R.id.avloadingIndicatorView);
            TomarrowDlist = (RecyclerView) rootView.findViewById(R.id.tomarrowdoctlist);
            // Kept hidden until a download finishes; onPostExecute makes it visible on every path.
            TomarrowDlist.setVisibility(View.GONE);
            // An empty string when no id is saved; the request then carries an empty salesid.
            user_ID = LoginActivity.pref.getString("Join_Id", "");
            final SwipeRefreshLayout mSwipeRefreshLayout =
                    (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
            mSwipeRefreshLayout.setColorSchemeResources(R.color.Red, R.color.Blue, R.color.Green);
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Waits 2500 ms before starting the download. The swipe spinner is stopped
                    // right after the task starts, not when its data arrives.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            new DownloadData(user_ID,false).execute("");
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }, 2500);
                }
            });

        } catch (Exception e) {
            Log.e(App.TAG, "TommorowFragment.onCreateView : "+e.toString());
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
            // Only resume-triggered loads show the indicator, since a swipe already shows its own
            // spinner.
            if (this.showProgress) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (result != null) {
                    if (result.length() > 0) {
                        // Cut anything from the first "<!" onward so that only the JSON array is
                        // parsed. For example, "[{...}]<!-- x -->" becomes "[{...}]". A body that
                        // starts with "<!" (start == 0) is left whole and fails to parse.
                        int start = result.indexOf("<!");
                        if (start > 0) {
                            result = result.substring(0, start);
                        }
                        JSONArray jarray = new JSONArray(result);
                        // Both tests reject the same empty array. A non-empty array gets a
                        // two-column grid with one adapter built over the whole array.
                        if (!jarray.toString().equals("[]") && !(jarray.length() == 0))  {
                            TomarrowDlist.setLayoutManager(new GridLayoutManager(context, 2));
                            Tomdocadapter = new TomarrowDoctorListAdapter(context, jarray, user_ID);
                            TomarrowDlist.setAdapter(Tomdocadapter);
                            TomarrowDlist.setVisibility(View.VISIBLE);
                            mProgressBar.setVisibility(View.GONE);
                        } else {
                            // Empty array: a single-column list with NoAdapter.
                            TomarrowDlist.setLayoutManager(new LinearLayoutManager(context));
                            TomarrowDlist.setAdapter(new NoAdapter(context));
                            TomarrowDlist.setVisibility(View.VISIBLE);
                            mProgressBar.setVisibility(View.GONE);
                        }
                    } else {
                        // Empty string, which doInBackground also returns when its request throws,
                        // gets the same NoAdapter view.
                        TomarrowDlist.setLayoutManager(new LinearLayoutManager(context));
                        TomarrowDlist.setAdapter(new NoAdapter(context));
                        TomarrowDlist.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.GONE);
                    }
                } else {
                    // A null result leaves whatever adapter the list already had.
                    System.out.println("No Data Arrived");
                }
                // Runs after every branch that did not throw, so the indicator is hidden even for
                // a null result.
                mProgressBar.setVisibility(View.GONE);
                TomarrowDlist.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                // Reached when the body is not a JSON array; visibility is reset the same way, and
                // the list keeps its earlier adapter.
                mProgressBar.setVisibility(View.GONE);
                TomarrowDlist.setVisibility(View.VISIBLE);
                Log.e(App.TAG, "TommorowFragment.onPostExecute : "+e.toString());
            }
        }

        /**
         * The urls argument is ignored; the request is built only from userid.
         */
        protected String doInBackground(String... urls) {
            String response = "";
            try {
                Fetch aFetch = new Fetch();
                JSONObject jsonObject = new JSONObject();
                // The body sent is {"flag":"2","salesid":<userid>,"cid":""}.
                jsonObject.put("flag", "2");
                jsonObject.put("salesid", userid);
                jsonObject.put("cid", "");
                Log.d("DownloadData--", jsonObject.toString());
                response = aFetch.getTommarowVisitData(jsonObject.toString());
            } catch (Exception e) {
                Log.e(App.TAG, "TommorowFragment.doInBackground : "+e.toString());
            }
            return response;
        }
    }
}
