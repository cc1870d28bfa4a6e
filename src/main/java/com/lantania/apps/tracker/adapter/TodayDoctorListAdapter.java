/*
 * RecyclerView adapter that binds each JSON object in mValues to a todaydoc_list row showing name,
 * speciality, city, date, time and an Enrolled or Target label. Binding also stores the whole
 * object's JSON text as the tag of the name view. A tap on the row reads that tag back and passes
 * it, with FeedbackFlag "1", to HomeActivity.homeactivity.addFrag(2, ...). The row at index pos is
 * drawn with a highlight background and white text, and other rows get their colours reset because
 * views are recycled.
 */
package com.lantania.apps.tracker.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantania.apps.tracker.App;
import com.lantania.apps.tracker.HomeActivity;
import com.lantania.apps.tracker.R;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONArray;
import org.json.JSONObject;

public class TodayDoctorListAdapter extends RecyclerView.Adapter<TodayDoctorListAdapter.ViewHolder> {
    private JSONArray mValues;
    /**
     * Static, so every instance and the static ViewHolder share the context passed to the most
     * recently constructed adapter.
     */
    private static Context context;
    private int pos;
    private String user_ID = "";

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final View mView;
        TextView tvDname, tvDpost, tvDaddress, tvDate, tvTime, tvStatustype;
        LinearLayout relLay;
        /**
         * The JSON object from this holder's latest onBindViewHolder call.
         */
        public JSONObject mBoundString;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            tvDname = (TextView) view.findViewById(R.id.docname);
            tvDpost = (TextView) view.findViewById(R.id.post);
            tvDaddress = (TextView) view.findViewById(R.id.address);
            tvDate = (TextView) view.findViewById(R.id.date);
            tvTime = (TextView) view.findViewById(R.id.time);
            relLay = (LinearLayout) view.findViewById(R.id.todaylist);
            tvStatustype = (TextView) view.findViewById(R.id.statustype);
            mView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            try {

                // The name view's tag holds the row's JSON text set during binding; any failure,
                // such as a tag that was never set, is swallowed, so the tap does nothing.
                TextView tvDnametag=(TextView)view.findViewById(R.id.docname);
                Bundle bundle = new Bundle();
                bundle.putString("data", tvDnametag.getTag().toString());
                bundle.putString("FeedbackFlag", "1");
                Log.d(App.TAG,""+ tvDnametag.getTag().toString());

                HomeActivity.homeactivity.addFrag(2, bundle);

            }
            catch (Exception e){}
        }
    }

    public TodayDoctorListAdapter(Context context, JSONArray items, int pos, String userid) {
        super();
        this.context = context;
        this.mValues = items;
        this.pos = pos;
        this.user_ID = userid;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.todaydoc_list, parent, false);
        // This empty listener is replaced when the ViewHolder constructor registers the holder
        // itself as the click listener.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        JSONObject rValues = null;
        try {

            holder.mBoundString = mValues.getJSONObject(position);
            if (holder.mBoundString != null) {
                rValues = holder.mBoundString;
                holder.tvDname.setTag(rValues.toString());
                holder.tvDname.setText(rValues.getString("DoctorName"));
                holder.tvDpost.setText(rValues.getString("speciality"));
                holder.tvDaddress.setText(rValues.getString("city"));

                holder.tvDate.setText(rValues.getString("actdate"));
                holder.tvTime.setText(rValues.getString("vtime"));
                // Only "1", compared ignoring case, counts as enrolled; any other value, such as
                // "0" or an empty string, shows Target.
                if (rValues.getString("enrolled").equalsIgnoreCase("1")){
                    holder.tvStatustype.setText("Enrolled");
                    holder.tvStatustype.setTextColor(Color.GREEN);
                }
                else {
                    holder.tvStatustype.setText("Target");
                    holder.tvStatustype.setTextColor(Color.RED);
                }

            }
            // The highlight runs after the status colour is set, so on the highlighted row the
            // status turns white instead of green or red.
            if (this.pos == position) {
                Log.d("1", pos + "" +position);
                holder.relLay.setBackgroundResource(R.drawable.onerecord_shadow);

                holder.tvDname.setTextColor(context.getResources().getColor(R.color.white));
                holder.tvDaddress.setTextColor(context.getResources().getColor(R.color.white));
                holder.tvTime.setTextColor(context.getResources().getColor(R.color.white));
                holder.tvStatustype.setTextColor(context.getResources().getColor(R.color.white));

            } else {
                // The status colour needs no reset here, because it is set to green or red above
                // on every bind.
                holder.relLay.setBackgroundResource(R.drawable.edittext_shadow);
                // A recycled highlighted view gets back the colour of the texts never highlighted.
                holder.tvDname.setTextColor(holder.tvDpost.getTextColors());
                holder.tvDaddress.setTextColor(holder.tvDpost.getTextColors());
                holder.tvTime.setTextColor(holder.tvDpost.getTextColors());
            }
        } catch (Exception e) {
            Log.e(App.TAG, "Error(Today onBindViewHolder) : " + e.toString());
            StringWriter errors = new StringWriter();
            e.printStackTrace(new PrintWriter(errors));
            System.err.println("TodayFragment.onBindViewHolder" + errors);
        }
    }

    @Override
    public int getItemCount() {
        // The row count is the array length, so items added to the array only show up after the
        // RecyclerView is notified.
        return mValues.length();
    }
}
