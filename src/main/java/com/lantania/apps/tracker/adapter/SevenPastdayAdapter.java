/*
 * Fills a ListView of past meetings from a JSON array, one row per object, using the same
 * list_nextday row layout and recycling views when possible. getView writes each row's CID, doctor
 * name, address with location, time and action. It attaches a map handler that builds a map URL
 * from the shown address through Fetch and opens LocationMapActivity, and a row handler that opens
 * SalesDetailsActivity with the user id and the row's CID. convertDate turns a month-first date
 * string into a day-first one.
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

public class SevenPastdayAdapter extends BaseAdapter implements ListAdapter {
    /**
     * The user id given to the constructor, sent with every row tap under "USER_ID".
     */
    private String user_ID="";
    public SevenPastdayAdapter(Context context, JSONArray jsonArray,String user_ID) {
        Log.d(App.TAG, "(SevenPastdayAdapter):");

        this.jsonArray = jsonArray;
        this.context = context;
        this.user_ID=user_ID;

    }

    @Override
    public int getCount() {
        // A null array gives zero rows instead of an exception.
        return null == this.jsonArray ? 0 : this.jsonArray.length();
    }

    @Override
    public JSONObject getItem(int pos) {
        // Null comes back when the array is null, the index is out of range or the entry is not a
        // JSON object.
        return null == this.jsonArray ? null : this.jsonArray.optJSONObject(pos);
    }

    @Override
    public long getItemId(int pos) {
        JSONObject json = getItem(pos);
        // The row's "id" value, or 0 when the key is absent.
        return json.optLong("id");
    }

    private final JSONArray jsonArray;
    private Context context;


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused without inflating, so every field and listener below must be
        // set again for the new position.
        View view = convertView;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.list_nextday, parent, false);
        }

        try {

            RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.datarow);
            LinearLayout imgrow = (LinearLayout) view.findViewById(R.id.imgrow);
            // A new listener replaces the one from this view's previous position, so the tap
            // always uses the current row.
            imgrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The address is taken from the displayed text at tap time, so it matches what
                    // the user sees.
                    TextView txt_sal_address = (TextView) v.findViewById(R.id.txtAddress);
                    Fetch fetch = new Fetch();
                    String fetchurl = fetch.getgoogleMap(txt_sal_address.getText().toString());

                    Intent i = new Intent(context, LocationMapActivity.class);
                    // Concatenating with "" means a null URL is sent as the text "null".
                    i.putExtra("fetchurl", "" + fetchurl);
                    context.startActivity(i);
                }
            });

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The CID is read from the hidden text view filled in from the "CID" key
                    // below.
                    TextView txtcid = (TextView) v.findViewById(R.id.txtcid);

                    Intent intent = new Intent(context, SalesDetailsActivity.class);
                    // A null user id is sent as the text "null" because of the concatenation.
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


            // A null item or a missing key makes getString throw. The catch only logs it, so later
            // fields keep their old text from another row.
            JSONObject json_data = getItem(position);

            txtcid.setText(json_data.getString("CID").toString());
            txtmeeting.setText("Meeting with Mr." + json_data.getString("DoctorName").toString());

            // Address and location are joined with two spaces between them.
            txtAddress.setText(json_data.getString("Address").toString() + "  " + json_data.getString("Location").toString());
            txttime.setText(json_data.getString("Time").toString());
            txtstatus.setText(json_data.getString("Action").toString());


        } catch (Exception e) {
            Log.d(App.TAG, "Error(MyListAdapter):" + e.toString());
        }

        return view;

    }

    /**
     * Reads the text as MM/dd/yyyy and writes it as dd/MM/yyyy, so month 04, day 07 comes out as
     * 07/04. Text that does not parse is caught and yields an empty string.
     */
    String convertDate(String inputDate) {
        String date1="";
        String date = inputDate;
        SimpleDateFormat input = new SimpleDateFormat("MM/dd/yyyy");
        SimpleDateFormat output = new SimpleDateFormat("dd/MM/yyyy");
        try {
            Date oneWayTripDate = input.parse(date); // parse input
            date1 =(output.format(oneWayTripDate)); // format output

        } catch (ParseException e) {
        }
        catch (Exception e)
        {
        }

        return date1.toString();
    }


}
