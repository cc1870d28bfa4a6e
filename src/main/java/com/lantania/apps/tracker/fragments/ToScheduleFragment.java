/*
 * Shows a list of doctors fetched from the server and lets the user narrow it by typed text. Each
 * fetch runs in the inner AsyncTask. It packs a name, latitude, longitude, sort flag and sales id
 * into a JSON string and passes it to Fetch.getEnrollTargetDoc off the UI thread. On return it
 * fills the RecyclerView with either a doctor adapter or an empty-state adapter. onCreateView and
 * onResume start a location-based fetch, while typing or tapping the search field's left icon
 * starts a text-only fetch with latitude, longitude and sort flag cleared. The fragment fields
 * hold the current search values, and each task copies them when it is built.
 */
package com.lantania.apps.tracker.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;

import com.lantania.apps.tracker.App;
import com.lantania.apps.tracker.HomeActivity;
import com.lantania.apps.tracker.LoginActivity;
import com.lantania.apps.tracker.MyService;
import com.lantania.apps.tracker.R;
import com.lantania.apps.tracker.adapter.DoctorListAdapter;
import com.lantania.apps.tracker.adapter.NoAdapter;
import com.lantania.apps.tracker.data.Fetch;
import com.lantania.apps.tracker.dialog.ProgressD;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ToScheduleFragment extends Fragment {

    private ArrayAdapter<String> sortbyadapter;
    /**
     * Labels for the sort choices, kept parallel to sortbyFlagIdList so the label at index i pairs
     * with the flag id at the same index, e.g. "City" with "3".
     */
    private ArrayList<String> sortbyList;
    private ArrayList<String> sortbyFlagIdList;
    public EditText editsearch;
    public Button btnSearchbyedit, btnNearBy;

    private static ActionBar actionBar;
    private ViewPager mViewPager;
    private AVLoadingIndicatorView mProgressBar;
    private ProgressD progressD;
    private String user_ID = "";
    public RecyclerView Dlist = null;
    public DoctorListAdapter docadapter = null;
    /**
     * Current search state: a text search sets strTxtSearchflag and blanks strLat, strLng and
     * strSortbyFlag, while a location load blanks the text and fills the coordinates from
     * MyService.
     */
    public String strSearchFlag = "1", strTxtSearchflag = "", strLat = "", strLng = "", strSortbyFlag = "", strTargetFbtatus = "", strCurrentLocation = "";
    Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;
        try {
            rootView = inflater.inflate(R.layout.to_schedule_fragment, container, false);
            context = HomeActivity.context;
            progressD = new ProgressD(HomeActivity.homeactivity);
            editsearch = (EditText) rootView.findViewById(R.id.editsearchby);
            // Every request sends this value as "salesid"; if the preference is missing the
            // default "" is sent instead.
            user_ID = LoginActivity.pref.getString("Join_Id", "");
            Log.d(App.TAG, "user_ID : " + user_ID);

            HomeActivity.strFulladdress = "";
            sortbyList = new ArrayList<String>();
            sortbyFlagIdList = new ArrayList<String>();
            sortbyList.add("Doctor Name");
            sortbyList.add("Speciality");
            sortbyList.add("City");
            sortbyFlagIdList.add("1");
            sortbyFlagIdList.add("2");
            sortbyFlagIdList.add("3");

            editsearch.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        // Only ACTION_UP events inside the left drawable's zone are consumed; the
                        // zone ends at the view's left position plus left padding plus drawable
                        // width, e.g. 16 + 8 + 48 gives raw X up to 72. Other touches return false
                        // so the EditText still handles focus and the cursor. If no left drawable
                        // is set, index 0 is null, the exception is caught, and the touch falls
                        // through.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            // Tap on the left compound drawable triggers a search
                            if (event.getRawX() <= editsearch.getCompoundDrawables()[0].getBounds().width() + editsearch.getPaddingLeft() + editsearch.getLeft()) {
                                strTxtSearchflag = editsearch.getText().toString();
                                strSortbyFlag = "";
                                strLat = "";
                                strLng = "";
                                // Sort flag and coordinates are blanked first, so the request
                                // matches by name only, and the progress dialog is shown for this
                                // explicit search.
                                new DownloadData(strTxtSearchflag, strLat, strLng, strSortbyFlag, user_ID, true).execute("");
                                return true;
                            }
                        }
                    } catch (Exception ex) {
                        Log.e(App.TAG, "Error(editsearch):" + ex.toString());
                    }
                    return false;
                }
            });

            // onTextChanged fires on every edit, so each keystroke starts its own request through
            // callMethodTxtSearch.
            editsearch.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                    Log.d(App.TAG, " :beforeTextChanged" + s.toString());
                }

                @Override
                public void onTextChanged(CharSequence text, int start,
                                          int before, int count) {
                    Log.d(App.TAG, " :onTextChanged" + text.toString());
                    Log.d(App.TAG, " :beforecallMethodTxtSearch");
                    callMethodTxtSearch(text.toString());
                    Log.d(App.TAG, " :aftercallMethodTxtSearch");
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    Log.d(App.TAG, " :afterTextChanged" + editable.toString());
                }
            });

            Dlist = (RecyclerView) rootView.findViewById(R.id.doctlist);
            // The list stays hidden until the first response arrives; onPostExecute makes it
            // visible in every branch.
            Dlist.setVisibility(View.GONE);

            strSortbyFlag = "";
            strTxtSearchflag = "";
            // Coordinates come from MyService's static fields and become strings by concatenation
            // with "".
            strLat = "" + MyService.latitude;
            strLng = "" + MyService.longitude;
            // This load and the one in onResume both run when the fragment first appears, because
            // onResume follows onCreateView.
            new DownloadData(strTxtSearchflag, strLat, strLng, strSortbyFlag, user_ID, true).execute("");

        } catch (Exception e) {
            Log.e(App.TAG, "ToScheduleFragment.onCreateView : " + e.toString());
            StringWriter stackTrace = new StringWriter();
            e.printStackTrace(new PrintWriter(stackTrace));
            Log.d(App.TAG, "ToScheduleFragment.onCreateView :" + stackTrace);
        }
        return rootView;
    }

    /**
     * Used by the text watcher: stores the typed text as the search term and clears location and
     * sort so the server matches by name only. It passes false for showProgress so the dialog does
     * not appear on every keystroke.
     */
    public void callMethodTxtSearch(String strtxt) {
        strTxtSearchflag = strtxt;
        strSortbyFlag = "";
        strLat = "";
        strLng = "";

        Log.d(App.TAG, " :callMethodTxtSearch" + strtxt);
        new DownloadData(strTxtSearchflag, strLat, strLng, strSortbyFlag, user_ID, false).execute("");
    }


    @Override
    public void onResume() {
        super.onResume();

        try {

            // On each resume the search field takes focus and the list is reloaded by location
            // with an empty search term and the dialog shown. This replaces any list left by a
            // text search, while any typed text stays in the field.
            editsearch.requestFocus();
            strSortbyFlag = "";
            strTxtSearchflag = "";
            strLat = "" + MyService.latitude;
            strLng = "" + MyService.longitude;

            new DownloadData(strTxtSearchflag, strLat, strLng, strSortbyFlag, user_ID, true).execute("");

        } catch (Exception ae) {
            ae.printStackTrace();

        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The constructor snapshots the search values, so later changes to the fragment's fields do
     * not alter a request already created. showProgress decides whether onPreExecute shows the
     * dialog, and onPostExecute dismisses it on every path, including its catch.
     */
    private class DownloadData extends AsyncTask<String, Void, String> {

        private String textFlag, LatValue, LngValue, SortByFlag, user_ID;
        private boolean showProgress;

        public DownloadData(String textFlag, String LatValue, String LngValue, String SortByFlag, String user_ID, boolean showProgress) {
            this.textFlag = textFlag;
            this.LatValue = LatValue;
            this.LngValue = LngValue;
            this.SortByFlag = SortByFlag;
            this.user_ID = user_ID;
            this.showProgress = showProgress;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                if (showProgress)
                    progressD.show();

            } catch (Exception e) {

                e.printStackTrace();
            }

        }

        /**
         * Runs off the UI thread. Any failure while building the JSON or fetching is logged and ""
         * is returned, which onPostExecute shows the same way as an empty result.
         */
        @Override
        protected String doInBackground(String... urls) {

            String standardData = "";
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", textFlag);
                jsonObject.put("lat", LatValue);
                jsonObject.put("lng", LngValue);
                jsonObject.put("flag", SortByFlag);
                jsonObject.put("salesid", user_ID);

                Fetch aFetch = new Fetch();
                Log.d("DownloadData--", jsonObject.toString());
                standardData = aFetch.getEnrollTargetDoc(jsonObject.toString());
            } catch (Exception e) {
                Log.e(App.TAG, "Error(GetMsg):" + e.toString());
            }

            return standardData;
        }

        @Override
        protected void onPostExecute(final String result) {
            Log.d(App.TAG, "StandarData:--" + result.toString());
            try {
                // A null or empty result, or an empty array, gets a LinearLayoutManager with
                // NoAdapter. A non-empty array gets a DoctorListAdapter built with the array and
                // user_ID. Text that is not a JSON array throws in the JSONArray constructor, and
                // the catch only dismisses the dialog, leaving the previous adapter and visibility
                // in place.
                if (result != null) {
                    if (result.length() > 0) {
                        JSONArray jarray = null;
                        jarray = new JSONArray(result);
                        if (jarray.toString().equals("[]") || jarray.length() == 0) {
                            Dlist.setLayoutManager(new LinearLayoutManager(context));
                            Dlist.setAdapter(new NoAdapter(context));
                            Dlist.setVisibility(View.VISIBLE);
                            progressD.dismiss();
                        } else {
                            // A span count of 1 lays the doctors out in a single column.
                            Dlist.setLayoutManager(new GridLayoutManager(context, 1));
                            docadapter = new DoctorListAdapter(context, jarray, user_ID);
                            Dlist.setAdapter(docadapter);
                            Dlist.setVisibility(View.VISIBLE);
                            progressD.dismiss();
                        }
                    } else {

                        Dlist.setLayoutManager(new LinearLayoutManager(context));
                        Dlist.setAdapter(new NoAdapter(context));
                        Dlist.setVisibility(View.VISIBLE);
                        progressD.dismiss();
                    }

                } else {
                    Dlist.setLayoutManager(new LinearLayoutManager(context));
                    Dlist.setAdapter(new NoAdapter(context));
                    Dlist.setVisibility(View.VISIBLE);
                    progressD.dismiss();
                }
                // Runs after whichever branch was taken, so the dialog is dismissed and the list
                // shown regardless of the result.
                progressD.dismiss();
                Dlist.setVisibility(View.VISIBLE);

            } catch (Exception ae) {
                StringWriter stackTrace = new StringWriter();
                ae.printStackTrace(new PrintWriter(stackTrace));
                Log.d(App.TAG, "EnrolledFragment.onPostExecute" + stackTrace);
                progressD.dismiss();
            }
        }

    }
}
