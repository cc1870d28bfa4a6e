/*
 * Fills a ListView from a JSONArray of next-day meetings, inflating list_nextday rows that show
 * CID, doctor name, address plus location, time and action. Each row has two tap targets. The
 * image row turns the row's displayed address into a map URL through Fetch.getgoogleMap and opens
 * LocationMapActivity. The data row opens SalesDetailsActivity with the constructor's user ID and
 * the row's displayed CID. Both handlers read values back from TextViews that getView filled, so
 * they depend on binding having succeeded.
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

public class TommorowAdapter  extends BaseAdapter implements ListAdapter {

    private final JSONArray jsonArray;
    private Context context;
    private String user_ID ="";

    public TommorowAdapter(Context context, JSONArray jsonArray, String user_ID) {
        Log.d(App.TAG, "(NextdayAdapter):");
        this.jsonArray = jsonArray;
        this.context = context;
        this.user_ID = user_ID;
    }

    @Override
    public int getCount() {
        // A null array yields an empty list instead of an error.
        return jsonArray == null ? 0 : jsonArray.length();
    }

    @Override
    public JSONObject getItem(int position) {
        // optJSONObject returns null for an out-of-range position or a non-object element rather
        // than throwing.
        return jsonArray == null ? null : jsonArray.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the element's "id" field, or 0 when it is absent; a null item from getItem makes
        // this call throw.
        return getItem(position).optLong("id");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is reused as is, and only a fresh row is inflated.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_nextday, parent,
                    false);
        }
        try {
            RelativeLayout rowdata = (RelativeLayout) convertView
                    .findViewById(R.id.datarow);
            LinearLayout imgrow = (LinearLayout) convertView
                    .findViewById(R.id.imgrow);

            // Listeners are set again on every getView, so a recycled row always carries handlers
            // for its current contents.
            imgrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The search runs inside the tapped image row, so the layout must place
                    // txtAddress under imgrow for this lookup to find it.
                    TextView txt_sal_address = (TextView) v.findViewById(R.id.txtAddress);
                    Fetch fetch = new Fetch();
                    String fetchurl = fetch.getgoogleMap(txt_sal_address.getText().toString());

                    Intent message = new Intent(context, LocationMapActivity.class);
                    // String concatenation turns a null URL into the text "null" rather than a
                    // null extra.
                    message.putExtra("fetchurl", "" + fetchurl);
                    context.startActivity(message);
                }
            });

            rowdata.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // The lookup is scoped to the tapped data row, so txtcid must sit inside
                    // datarow in the layout.
                    TextView txtcid = (TextView) v
                            .findViewById(R.id.txtcid);

                    Intent message = new Intent(context, SalesDetailsActivity.class);
                    message.putExtra("USER_ID", "" + user_ID);
                    // The CID sent is the text getView set from the element's CID field.
                    message.putExtra("CID", ""
                            + txtcid.getText().toString());
                    context.startActivity(message);
                }
            });

            TextView txtmeeting = (TextView) convertView
                    .findViewById(R.id.txtmeeting);

            TextView txtAddress = (TextView) convertView
                    .findViewById(R.id.txtAddress);

            TextView txttime = (TextView) convertView
                    .findViewById(R.id.txttime);

            TextView txtcid = (TextView) convertView
                    .findViewById(R.id.txtcid);
            TextView txtstatus = (TextView) convertView
                    .findViewById(R.id.txtstatus);

            // A null element from getItem, or any missing key among CID, DoctorName, Address,
            // Location, Time and Action, throws here. The catch logs it, and fields not yet
            // reached keep the recycled row's old text.
            JSONObject json_data = getItem(position);
            txtcid.setText(json_data.getString("CID").toString());
            txtmeeting.setText("Meeting with Mr."+json_data.getString("DoctorName")
                    .toString());
            // The address and location are joined with two spaces; an Address of "A" and a
            // Location of "B" show as "A  B".
            txtAddress.setText(json_data.getString("Address").toString()+"  "+json_data.getString("Location").toString());

            txttime.setText(json_data.getString("Time").toString());

            txtstatus.setText(json_data.getString("Action").toString());

        } catch (Exception ex) {
            Log.d(App.TAG, "Error(MyListAdapter):" + ex.toString());
        }

        return convertView;
    }

    /**
     * Reorders a month-first MM/dd/yyyy string into day-first dd/MM/yyyy, keeping the year.
     * Parsing is lenient by default, so an out-of-range month such as 13 rolls over into January
     * of the following year instead of failing. Any exception thrown, including the
     * java.text.ParseException from parse, lands in the second catch, and the method returns an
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
