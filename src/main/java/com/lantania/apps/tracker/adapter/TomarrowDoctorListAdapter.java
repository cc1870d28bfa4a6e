/*
 * Shows a RecyclerView list of doctor visits backed by a JSONArray, one row per element, filled
 * from its DoctorName, speciality, city, actdate, vtime and enrolled fields. Binding stores the
 * element's full JSON text as the tag of the name TextView. The holder's click handler reads that
 * tag back, so a row must have been bound before a tap can forward anything. A tap packs the JSON
 * text and a FeedbackFlag of "1" into a Bundle and hands it to HomeActivity.homeactivity.addFrag
 * as fragment 2.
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

public class TomarrowDoctorListAdapter extends RecyclerView.Adapter<TomarrowDoctorListAdapter.ViewHolder> {

    /**
     * Each element is read as a JSONObject; getItemCount takes the length directly, so this must
     * be non-null before the list is shown.
     */
    private JSONArray mValues;
    private static Context context;

    public TomarrowDoctorListAdapter(Context context, JSONArray items, String user_ID) {
        this.context = context;
        mValues = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the tomarrowdoc_list row; passing false leaves attaching the view to the
        // RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tomarrowdoc_list, parent, false);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The holder constructor registers itself as the view's click listener, which replaces the
        // listener set just above.
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        try {
            // getJSONObject or any later getString throws on a missing element or key. The catch
            // below then leaves the remaining fields of a recycled row as they were; with "vtime"
            // missing, for example, the time and status keep the old row's values.
            holder.mBoundString = mValues.getJSONObject(position);

            if (holder.mBoundString != null) {
                JSONObject rValues = holder.mBoundString;
                // Carrying the whole record as the name view's tag lets the click handler forward
                // it without reaching back into the adapter.
                holder.tvDname.setTag(rValues.toString());
                holder.tvDname.setText(rValues.getString("DoctorName"));
                holder.tvDpost.setText(rValues.getString("speciality"));
                holder.tvDaddress.setText(rValues.getString("city"));

                holder.tvDate.setText(rValues.getString("actdate"));
                holder.tvTime.setText(rValues.getString("vtime"));
                // Only an enrolled text equal to "1", compared ignoring case, gives a green
                // Enrolled; "0" or any other value gives a red Target.
                if(rValues.getString("enrolled").equalsIgnoreCase("1")) {
                    holder.tvStatustype.setText("Enrolled");
                    holder.tvStatustype.setTextColor(Color.GREEN);
                }
                else
                {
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
     * Caches one row's six TextViews and handles taps on it; mBoundString keeps the JSONObject
     * last bound to the row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final View mView;
        public JSONObject mBoundString;
        TextView tvDname,tvDpost,tvDaddress,tvStatustype,tvDate,tvTime;
        public ViewHolder(View view) {
            super(view);
            mView = view;
            tvDname = (TextView) view.findViewById(R.id.docname);
            tvDpost = (TextView) view.findViewById(R.id.post);
            tvDaddress = (TextView) view.findViewById(R.id.address);
            tvDate = (TextView) view.findViewById(R.id.date);
            tvTime = (TextView) view.findViewById(R.id.time);
            tvStatustype = (TextView) view.findViewById(R.id.statustype);
            mView.setOnClickListener(this);
        }

        public void onClick(View v) {
            try {
                Bundle bundle = new Bundle();
                // Looking the name view up inside the tapped row guarantees the tag read belongs
                // to that row; if the tag was never set, getTag is null and the catch ends the
                // click quietly.
                TextView tvDnametag = (TextView) v.findViewById(R.id.docname);

                bundle.putString("data", tvDnametag
                        .getTag().toString());
                bundle.putString("FeedbackFlag", "1");

                Log.d(App.TAG,tvDnametag
                        .getTag().toString());

                // HomeActivity.homeactivity must already be set when a row is tapped; addFrag
                // receives index 2 with the data and FeedbackFlag keys.
                HomeActivity.homeactivity.addFrag(2, bundle);

            } catch (Exception ex) {
            }
        }
    }
}
