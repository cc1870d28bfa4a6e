/*
 * Fills a list with one row that only shows a given message, inflated from list_no_data.
 */
package com.lantania.apps.tracker.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lantania.apps.tracker.App;
import com.lantania.apps.tracker.R;

import org.json.JSONObject;

public class NoDataAdapter extends BaseAdapter implements ListAdapter {

    private String message = "";

    public NoDataAdapter(Context context,String msg) {
        this.message=msg;
        this.context = context;

    }

    @Override
    public int getCount() {
        // There is always exactly one row, so the list shows the message instead of appearing
        // blank.
        return 1;
    }

    @Override
    public JSONObject getItem(int pos) {
        return null;
    }

    @Override
    public long getItemId(int pos) {

        // getItem always returns null, so optLong throws, the error is caught and printed, and
        // every position gets id 0.
        long iVal = 0;
        try {
            JSONObject doc = getItem(pos);
            iVal = doc.optLong("id");

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return iVal;
    }
    private Context context;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new view is inflated on every call. If inflation fails,
        // null is returned.
        View view = null;

        try {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.list_no_data, parent, false);
            TextView txtv=(TextView)view.findViewById(R.id.txt_no_data);
            txtv.setText(message);
        } catch (Exception e) {
            Log.d(App.TAG, "Error(MyListAdapter):" + e.toString());
        }

        return view;

    }

}
