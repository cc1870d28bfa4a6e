/*
 * Binds a JSON array of doctor records to RecyclerView rows and opens a detail fragment when a row
 * is tapped. onBindViewHolder fills in the name, speciality, city and enrolled status, and stores
 * the whole record as a string tag on the name view. The ViewHolder's click handler reads that tag
 * back and passes it to HomeActivity.homeactivity.addFrag in a Bundle. The context is held in a
 * static field, so all instances share the one passed most recently.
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
import com.lantania.apps.tracker.utility.ListAnimation;

import org.json.JSONArray;
import org.json.JSONObject;

public class DoctorListAdapter extends RecyclerView.Adapter<DoctorListAdapter.ViewHolder> {
    private static Context context;
    private JSONArray mValues;
    private String user_ID = "";
    public DoctorListAdapter(Context context, JSONArray items, String user_ID) {
        DoctorListAdapter.context = context;
        mValues = items;
        this.user_ID = user_ID;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.doc_list, parent, false);
        // This listener is replaced when the ViewHolder constructor registers itself on the same
        // view, so taps reach ViewHolder.onClick instead.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            // A missing key or bad index is swallowed by the empty catch, leaving the fields the
            // recycled holder showed before and skipping the animation.
            holder.mBoundString = mValues.getJSONObject(position);
            if (null != holder.mBoundString) {
                JSONObject rValues = holder.mBoundString;
                holder.tvDname.setTag(rValues.toString());
                holder.tvDname.setText(rValues.getString("DoctorName"));
                holder.tvDpost.setText(rValues.getString("speciality"));
                holder.tvDaddress.setText(rValues.getString("city"));
                // Only the string "1", compared without regard to case, counts as enrolled;
                // anything else, including "0" or "", shows "Target".
                if(rValues.getString("enrolled").equalsIgnoreCase("1")){
                    holder.tvStatustype.setText("Enrolled");
                    holder.tvStatustype.setTextColor(Color.GREEN);
                }else{
                    holder.tvStatustype.setText("Target");
                    holder.tvStatustype.setTextColor(Color.RED);
                }
            }
            ListAnimation.setAnimation(context,holder.doclistmain,position);
        } catch (Exception e) {
        }
    }

    @Override
    public int getItemCount() {
        // Requires a non-null array; the count is the number of JSON entries.
        return mValues.length();
    }
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public JSONObject mBoundString;
        public final View mView;
        TextView tvDname;
        TextView tvDpost;
        TextView tvDaddress;
        TextView tvStatustype;
        LinearLayout doclistmain;

        public ViewHolder(View view) {
            super(view);

            mView = view;
            doclistmain = (LinearLayout) view.findViewById(R.id.doclistmain);
            tvDname = (TextView) view.findViewById(R.id.docname);
            tvDpost = (TextView) view.findViewById(R.id.post);
            tvDaddress = (TextView) view.findViewById(R.id.address);
            tvStatustype = (TextView)view.findViewById(R.id.statustype);
            mView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            try {
                // Looks up the name view inside the tapped row; its tag is the JSON text of the
                // record last bound to this holder, sent as "data" with FeedbackFlag "0".
                TextView tvDnametag = (TextView) view.findViewById(R.id.docname);
                Bundle bundle = new Bundle();
                bundle.putString("data", tvDnametag.getTag().toString());
                bundle.putString("FeedbackFlag", "0");
                Log.d(App.TAG, tvDnametag.getTag().toString());
                HomeActivity.homeactivity.addFrag(2,bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
