/*
 * Shows a feedback history as a RecyclerView list in which each row gives who updated a record,
 * when, and a colour-coded status, and opens that record's feedback when the row is tapped.
 * onBindViewHolder stores each row's whole JSON as the tag of its "updated by" TextView. The row's
 * click listener reads that tag back, takes "cdid" from it and starts DownloadFeedBackData. That
 * task shows the progress dialog, fetches feedback details through Fetch in the background, then
 * passes them to HomeActivity.addFrag in a Bundle or shows a "Not Found" toast. Several fields are
 * static, so the last adapter built sets them for every instance.
 */
package com.lantania.apps.tracker.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lantania.apps.tracker.App;
import com.lantania.apps.tracker.HomeActivity;
import com.lantania.apps.tracker.R;
import com.lantania.apps.tracker.data.Fetch;
import com.lantania.apps.tracker.dialog.ProgressD;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryListAdapter  extends RecyclerView.Adapter<HistoryListAdapter.ViewHolder> {

    /**
     * Rows of the list, one JSON object per position; getItemCount and onBindViewHolder both read
     * it directly.
     */
    private JSONArray mValues;
    /**
     * Static, so each new adapter replaces it for every instance; the download task uses it for
     * its toasts.
     */
    private static Context context;
    private ProgressD progressD;
    /**
     * Static holder for the parsed JSON of the last tapped row, overwritten on each click.
     */
    private static JSONObject jobj = null;
    public String[] QID;
    public String[] ans;
    /**
     * Static JSON text copied into the result Bundle under "strJsondata"; each new adapter
     * overwrites it for all instances.
     */
    public  static  String strData="";
    /**
     * The "cdid" of the last tapped row, kept after the click starts the download.
     */
    public String strCID="";
    /**
     * Static; "1" (any case) makes the download task open fragment 4, any other value opens
     * fragment 3.
     */
    public static  String Feedbackflag= "";
    public String FbackDaddress="";
    /**
     * The progress dialog is built once here from the given context and shared by every download
     * this adapter starts.
     */
    public HistoryListAdapter(Context context, JSONArray items,String  strjData,String strFeedbackflag,String strDAdr) {
        this.context = context;
        mValues = items;
        this.strData=strjData;
        this.Feedbackflag=strFeedbackflag;
        this.FbackDaddress=strDAdr;
        progressD = new ProgressD(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.history_list, parent, false);
        // The listener is attached once per inflated row view, but it reads the tag only when the
        // row is tapped, so it always gets the JSON of the row currently bound to this recycled
        // view.
        view.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                 try {

                     TextView tvUpdatetedbynametag= (TextView) view.findViewById(R.id.updatedbyname);

                     Log.d(App.TAG, tvUpdatetedbynametag.getTag().toString()+"OnViewHolder");
                     // The tag holds the full row JSON set in onBindViewHolder. If it is missing,
                     // cannot be parsed or has no "cdid", the catch below logs the error and no
                     // download starts.
                     jobj=new JSONObject(tvUpdatetedbynametag.getTag().toString());

                     strCID=jobj.getString("cdid");

                     //Fetch the FeedBack
                     new DownloadFeedBackData(strCID,true).execute("");

                 }catch (Exception ex){


                     Log.e(App.TAG,"Error(onCreateViewHolder) : "+ex.toString());
                 }
            }
        });
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
       try {

            // getJSONObject throws when the entry is not an object. That exception, or a missing
            // key below, is swallowed, so a row can be left partly filled with text from its
            // previous binding.
            holder.mBoundString = mValues.getJSONObject(position);

            if (holder.mBoundString != null) {

                final JSONObject rValues = holder.mBoundString;
                // The click handler in onCreateViewHolder rebuilds the row from this tag.
                holder.tvUpdatetedbyname.setTag(rValues.toString());
                holder.tvUpdatetedbyname.setText("Updated By " + rValues.getString("s_name"));
                holder.tvdatetime.setText(rValues.getString("InsertedDate"));

                // The match ignores case, so "completed" is also green; every other status,
                // including an empty one, is red.
                if(rValues.getString("Status").equalsIgnoreCase("Completed")){

                    holder.tvstatus.setTextColor(Color.GREEN);
                    holder.tvstatus.setText(rValues.getString("Status"));
                }else {

                    holder.tvstatus.setTextColor(Color.RED);
                    holder.tvstatus.setText(rValues.getString("Status"));
                }

            }
        } catch (Exception ex) {

       }
    }

    @Override
    public int getItemCount() {
        return mValues.length();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder  {
        public final View mView;
        public JSONObject mBoundString;
        TextView tvUpdatetedbyname, tvdatetime, tvstatus;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            tvUpdatetedbyname = (TextView) view.findViewById(R.id.updatedbyname);
            tvdatetime = (TextView) view.findViewById(R.id.sdatetime);
            tvstatus = (TextView) view.findViewById(R.id.status);

        }
    }


    /**
     * Runs one feedback lookup: onPreExecute shows the dialog on the UI thread, doInBackground
     * makes the network call, and onPostExecute routes the result and dismisses the dialog on each
     * path.
     */
    private class DownloadFeedBackData extends AsyncTask<String, Void, String> {
        private boolean showProgress;
        private String CdID="";
        public DownloadFeedBackData(String strCdID,boolean Progress){

            this.CdID=strCdID;
            this.showProgress=Progress;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (showProgress) {
                progressD.show();
            }

        }
        @Override
        protected String doInBackground(String... str) {
            String str_data="";
            try {
                JSONObject jobj1=new JSONObject();
                // The request body is a one-key JSON object, for example {"cdid":"42"} for the row
                // whose cdid is 42.
                jobj1.put("cdid",this.CdID);

                Fetch fetch=new Fetch();
                Log.d("DownloadFeedBackData--",jobj1.toString());
               str_data=fetch.getFeedbackDetails(jobj1.toString());

            } catch (Exception e) {
                // A failed fetch dismisses the dialog here and returns an empty string, which
                // onPostExecute turns into the "Not Found" toast.
                progressD.dismiss();
                Log.e(App.TAG, "DownloadFeedBackData(GetMsg):" + e.toString());

                StringWriter errors = new StringWriter();
                e.printStackTrace(new PrintWriter(errors));
                System.err.println("DownloadFeedBackData.onPostExecute" + errors);
                str_data="";
            }

            return str_data;
        }

        @Override
        protected void onPostExecute(String msg) {

            Log.d(App.TAG, "DownloadFeedBackData:--" + msg.toString());

            try{
                // Null or empty results show the same "Not Found" toast; any non-empty text goes
                // on to the fragment.
                if(msg!=null){

                    if(msg.length()>0) {

                        if (msg.length() == 0) {

                            Toast.makeText(context, "Feedback Details " + "Not Found",Toast.LENGTH_LONG).show();
                            progressD.dismiss();
                        }else {
                            // The Bundle carries the adapter's JSON text, the looked-up cdid, the
                            // raw feedback response and the address given to the constructor.
                            Bundle data=new Bundle();
                            data.putString("strJsondata",strData);
                            data.putString("cdid",this.CdID);
                            data.putString("feedbackdetails",msg);
                            data.putString("Daddress",FbackDaddress);

                            if(Feedbackflag.equalsIgnoreCase("1")) {
                                HomeActivity.homeactivity.addFrag(4, data);
                            }else {
                                HomeActivity.homeactivity.addFrag(3, data);
                            }
                            progressD.dismiss();
                        }

                    }else {

                        Toast.makeText(context, "Feedback Details " + "Not Found",Toast.LENGTH_LONG).show();

                        progressD.dismiss();

                    }

                }else {

                   Toast.makeText(context, "Feedback Details " + "Not Found",Toast.LENGTH_LONG).show();
                    progressD.dismiss();
                }

            }catch (Exception ex){
                Log.e(App.TAG, "DownloadFeedBackData.onPostExecute : " + ex.toString());
                progressD.dismiss();
                StringWriter errors = new StringWriter();
                ex.printStackTrace(new PrintWriter(errors));
                System.err.println("DownloadFeedBackData.onPostExecute" + errors);
            }

        }

    }

}
