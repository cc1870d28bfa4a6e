/*
 * Shows the past week's doctor visits in a RecyclerView list, one row per JSON object, with name,
 * speciality, city, date, time and an Enrolled or Target label. onBindViewHolder fills the row and
 * puts its whole JSON into the name view's tag. Tapping a row runs ViewHolder.onClick, which reads
 * that tag and asks HomeActivity to open fragment 2 with the row data and a feedback flag of "1".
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
import android.widget.TextView;

import com.lantania.apps.tracker.App;
import com.lantania.apps.tracker.HomeActivity;
import com.lantania.apps.tracker.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class PastWeekDoctorListAdapter extends RecyclerView.Adapter<PastWeekDoctorListAdapter.ViewHolder> {
    private JSONArray mValues;
    /**
     * Static, so each new adapter replaces the context for every instance.
     */
    private static Context context;


    public PastWeekDoctorListAdapter(Context context, JSONArray items, String user_ID) {
        this.context = context;
        mValues = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pastweekdoc_list, parent, false);
        // new ViewHolder(view) runs next and sets the holder as the listener on this same view,
        // replacing this empty one.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        try {
            // A non-object entry or a missing key throws, and the exception is swallowed, leaving
            // the row partly filled.
            holder.mBoundString = mValues.getJSONObject(position);

            if (holder.mBoundString != null) {

                final JSONObject rValues = holder.mBoundString;
                // The holder's onClick reads this tag to recover the full row.
                holder.tvDname.setTag(rValues.toString());
                holder.tvDname.setText(rValues.getString("DoctorName"));
                holder.tvDpost.setText(rValues.getString("speciality"));
                holder.tvDaddress.setText(rValues.getString("city"));
                holder.tvDate.setText(rValues.getString("actdate"));
                holder.tvTime.setText(rValues.getString("vtime"));

                // Only the string "1" (any case) counts as enrolled and shows green; every other
                // value shows "Target" in red.
                if(rValues.getString("enrolled").equalsIgnoreCase("1")){
                    holder.tvStatustype.setText("Enrolled");
                    holder.tvStatustype.setTextColor(Color.GREEN);
                }else {
                    holder.tvStatustype.setText("Target");
                    holder.tvStatustype.setTextColor(Color.RED);
                }
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public int getItemCount() {
        return mValues.length();
    }


    /**
     * The holder is its own click listener, so a tap can be handled without the adapter.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final View mView;
        TextView tvDname, tvDpost, tvDaddress, tvDate, tvTime,tvStatustype;

        public JSONObject mBoundString;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            tvDname = (TextView) view.findViewById(R.id.docname);
            tvDpost = (TextView) view.findViewById(R.id.post);
            tvDaddress = (TextView) view.findViewById(R.id.address);
            tvDate = (TextView) view.findViewById(R.id.date);
            tvTime = (TextView) view.findViewById(R.id.time);
            tvStatustype=(TextView) view.findViewById(R.id.statustype);
            mView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {
                // v is the row view, so this finds the name view whose tag was set by the latest
                // bind of this holder.
                TextView tvDnametag = (TextView) v.findViewById(R.id.docname);
                Bundle data = new Bundle();
                data.putString("data", tvDnametag.getTag().toString());
                // The flag is always "1" from this list. Any exception, such as a row whose tag
                // was never set, is swallowed and no fragment opens.
                data.putString("FeedbackFlag","1");
                Log.d(App.TAG, tvDnametag.getTag().toString());

                HomeActivity.homeactivity.addFrag(2, data);


            }catch (Exception ex)
            {


            }
        }
    }
}
