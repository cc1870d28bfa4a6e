/*
 * Fills a ListView of planned meetings from a JSON array, one row per object, inflated from
 * list_nextday and recycled when possible. getView writes the row's CID, doctor name, address with
 * location, time and action. It also attaches two click handlers: one turns the address into a map
 * URL through Fetch and opens LocationMapActivity, and the other opens SalesDetailsActivity with
 * the user id and the row's CID. convertDate reorders a month-first date string into day-first
 * form.
 */
package com.lantania.apps.tracker.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.ParseException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantania.apps.tracker.App;
import com.lantania.apps.tracker.LocationMapActivity;
import com.lantania.apps.tracker.R;
import com.lantania.apps.tracker.SalesDetailsActivity;
import com.lantania.apps.tracker.data.Fetch;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class SevenFutdayAdapter extends BaseAdapter implements ListAdapter {
    /**
     * The user id given to the constructor, sent with each row tap as "USER_ID".
     */
    private String user_ID="";
    public SevenFutdayAdapter(Context context, JSONArray jsonArray,String user_ID) {
        Log.d(App.TAG, "(SevenFutdayAdapter):");

        this.jsonArray = jsonArray;
        this.context = context;
        this.user_ID=user_ID;
    }

    @Override
    public int getCount() {
        // A null array counts as an empty list rather than an error.
        return null == this.jsonArray ? 0 : this.jsonArray.length();
    }

    @Override
    public JSONObject getItem(int pos) {
        // optJSONObject returns null for an index out of range or an entry that is not an object,
        // and a null array also gives null.
        return null == this.jsonArray ? null : this.jsonArray.optJSONObject(pos);
    }

    @Override
    public long getItemId(int pos) {
        JSONObject json = getItem(pos);
        // Uses the row's "id" value, which is 0 when the key is absent.
        return json.optLong("id");
    }

    private final JSONArray jsonArray;
    private Context context;


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row view is reused as is, and every field is rewritten below.
        View view = convertView;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.list_nextday, parent, false);
        }

        try {

            RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.datarow);
            LinearLayout imgrow = (LinearLayout) view.findViewById(R.id.imgrow);
            // Listeners are set again on each call, replacing those from the row's previous
            // binding.
            imgrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The address is read from the view's text when tapped, not from the JSON, so
                    // it matches whatever the row currently shows.
                    TextView txt_sal_address = (TextView) v.findViewById(R.id.txtAddress);
                    Fetch fetch = new Fetch();
                    String fetchurl = fetch.getgoogleMap(txt_sal_address.getText().toString());

                    Intent i = new Intent(context, LocationMapActivity.class);
                    // The "" + turns a null URL into the text "null" rather than a null extra.
                    i.putExtra("fetchurl", "" + fetchurl);
                    context.startActivity(i);
                }
            });

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The CID comes from the hidden text filled in below from the row's "CID" key.
                    TextView txtcid = (TextView) v.findViewById(R.id.txtcid);

                    Intent intent = new Intent(context, SalesDetailsActivity.class);
                    intent.putExtra("USER_ID", "" +user_ID);
                    intent.putExtra("CID", "" + txtcid.getText().toString());
                    context.startActivity(intent);
                }

            });

            TextView txtmeeting = (TextView) view.findViewById(R.id.txtmeeting);
            TextView txtAddress = (TextView) view.findViewById(R.id.txtAddress);
            TextView txttime = (TextView) view.findViewById(R.id.txttime);
            TextView txtcid = (TextView) view.findViewById(R.id.txtcid);
            TextView txtstatus = (TextView) view.findViewById(R.id.txtstatus);


            // If this is null or a key below is missing, the exception is caught and logged, and
            // the remaining fields keep their earlier text, which on a recycled view belongs to
            // another row.
            JSONObject json_data = getItem(position);

            txtcid.setText(json_data.getString("CID").toString());
            txtmeeting.setText("Meeting with Mr." + json_data.getString("DoctorName").toString());
            // Address and location are joined with two spaces.
            txtAddress.setText(json_data.getString("Address").toString() + "  " + json_data.getString("Location").toString());
            txttime.setText(json_data.getString("Time").toString());
            txtstatus.setText(json_data.getString("Action").toString());


        } catch (Exception e) {
            Log.d(App.TAG, "Error(MyListAdapter):" + e.toString());
        }

        return view;

    }

    /**
     * Parses text as MM/dd/yyyy and rewrites it as dd/MM/yyyy, so month 04, day 07 comes out day
     * first as 07/04. Any parse failure is caught and gives an empty string.
     */
    String convertDate(String inputDate) {
        String date1 = "";
        String date = inputDate;
        SimpleDateFormat input = new SimpleDateFormat("MM/dd/yyyy");
        SimpleDateFormat output = new SimpleDateFormat("dd/MM/yyyy");
        try {
            Date oneWayTripDate = input.parse(date); // parse input
            date1 = output.format(oneWayTripDate); // format output
        } catch (ParseException e) {
        } catch (Exception e) {
        }

        return date1.toString();
    }
}
