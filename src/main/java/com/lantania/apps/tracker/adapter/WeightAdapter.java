/*
 * Lists up to the first five weight readings from a JSONArray in a ListView, inflating
 * list_weightperweek rows. Each row shows the W_Date field rewritten from month-first to day-first
 * by convertDate, and the W_Weight text as given.
 */
package com.lantania.apps.tracker.adapter;

import android.content.Context;
import android.net.ParseException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lantania.apps.tracker.App;
import com.lantania.apps.tracker.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeightAdapter  extends BaseAdapter implements ListAdapter {

    private final JSONArray jsonArray;
    private Context context;

    public WeightAdapter(Context context, JSONArray jsonArray) {
        Log.d(App.TAG, "(MyListAdapter):");
        this.jsonArray = jsonArray;
        this.context = context;

    }

    @Override
    public int getCount() {

        // Caps the count at five: a length of 7 gives 5, a length of 3 gives 3, and a null array
        // gives 0, so positions beyond 4 are never requested.
        return jsonArray == null ? 0 : jsonArray.length() >4? 5 :jsonArray.length();
    }

    @Override
    public JSONObject getItem(int position) {
        return jsonArray == null ? null : jsonArray.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the "id" field, or 0 if it is absent; a null item makes this throw.
        return getItem(position).optLong("id");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated only when no recycled view is supplied.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(
                    R.layout.list_weightperweek, parent,
                    false);
        }
        try {
            TextView txtdate = (TextView) convertView
                    .findViewById(R.id.txtdate);

            TextView txtweight = (TextView) convertView
                    .findViewById(R.id.txtweight);

            convertView.findViewById(R.id.vw_line_sperator);

            // A null element or a missing W_Date or W_Weight key throws; the catch logs it and the
            // row keeps any old text it held.
            JSONObject json_data = getItem(position);

             // An unparseable W_Date comes back from convertDate as an empty string, so the date
             // cell goes blank while the weight is still set.
             txtdate.setText(convertDate(json_data.getString("W_Date")
                    .toString()));
            txtweight.setText(json_data.getString("W_Weight").toString());

        } catch (Exception ex) {
            Log.d(App.TAG, "Error(MyListAdapter):" + ex.toString());
        }

        return convertView;
    }

    /**
     * Swaps the month-first MM/dd/yyyy order into day-first dd/MM/yyyy. Lenient parsing lets an
     * out-of-range month roll into the next year instead of failing. Any exception, including the
     * java.text.ParseException that parse raises, is caught by the second handler and yields an
     * empty string.
     */
    String convertDate(String inputDate) {
        String date = inputDate;
        String date1 = "";
        SimpleDateFormat input = new SimpleDateFormat("MM/dd/yyyy");
        SimpleDateFormat output = new SimpleDateFormat("dd/MM/yyyy");
        try {
            Date oneWayTripDate = input.parse(date); // parse input
            date1 = output.format(oneWayTripDate); // format output

        } catch (ParseException e) {
        } catch (Exception ex) {
        }
        return date1.toString();
    }
}
