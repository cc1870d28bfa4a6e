/*
 * Gives a RecyclerView exactly one row, inflated from list_no_data, with a fixed "Data Not Found"
 * message written into its text view on every bind.
 */
package com.lantania.apps.tracker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantania.apps.tracker.R;

/**
 * Single-row RecyclerView adapter that shows the "no data" message in place of a list.
 */
public class NoAdapter extends RecyclerView.Adapter<NoAdapter.ViewHolder> {

    /**
     * Used only to get a LayoutInflater for the row, so any context that can inflate the app's
     * layouts will do.
     */
    private Context context;

    public NoAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the row take the RecyclerView's layout
        // params while RecyclerView adds the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.list_no_data, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.txtNoData.setText("Data Not Found");
    }

    @Override
    public int getItemCount() {
        // There is always exactly one row.
        return 1;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Found once per holder, so binding never searches the view tree again.
         */
        TextView txtNoData;

        public ViewHolder(View view) {
            super(view);
            txtNoData = (TextView) view.findViewById(R.id.txt_no_data);
        }
    }
}
