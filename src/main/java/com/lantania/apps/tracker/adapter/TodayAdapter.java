/*
 * Lists today's entries from a JSON array, inflating a new list_today row for each position and
 * highlighting the row whose index equals pos with another background and white text. Tapping a
 * row's address block asks Fetch.getgoogleMap for a URL built from the shown address and opens
 * LocationMapActivity with it. Tapping the data block opens the registration or the sales details
 * screen, chosen by the Enrolled value shown in the row. Helpers for hour matching, number mapping
 * and date reordering sit alongside.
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
import com.lantania.apps.tracker.SalesDetailsRegActivity;
import com.lantania.apps.tracker.data.Fetch;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class TodayAdapter extends BaseAdapter implements ListAdapter {

    private String user_ID = "";
    private final JSONArray jsonArray;
    private Context context;
    /**
     * Index of the row to highlight; a value outside the list range highlights no row.
     */
    private int pos;

    public TodayAdapter(Context context, JSONArray jsonArray, int pos, String userid) {
        this.jsonArray = jsonArray;
        this.context = context;
        this.pos = pos;
        this.user_ID = userid;

    }


    public int getCount() {
        return jsonArray == null ? 0 : jsonArray.length();
    }

    public JSONObject getItem(int position) {
        return jsonArray == null ? null : jsonArray.optJSONObject(position);
    }

    public long getItemId(int position) {
        return getItem(position).optLong("id");
    }

    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // row starts null, so a fresh layout is inflated on every call and convertView is never
        // reused; this is why the non-highlighted branch does not need to reset text colours.
        View row = null;
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.list_today, parent, false);
        }
        try {
            final RelativeLayout relLay = (RelativeLayout) row.findViewById(R.id.display_today);
            final RelativeLayout rowdata = (RelativeLayout) row.findViewById(R.id.datarow);
            final LinearLayout imgrow = (LinearLayout) row.findViewById(R.id.imgrow);
            // The address text is looked up under the clicked imgrow view, and the map URL is
            // built from its displayed text, which is the address plus the location.
            imgrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final TextView txt_sal_address = (TextView) v.findViewById(R.id.txtAddress);
                    Fetch fetch = new Fetch();
                    String fetchurl = fetch.getgoogleMap(txt_sal_address.getText().toString());
                    Intent message = new Intent(context, LocationMapActivity.class);
                    message.putExtra("fetchurl", "" + fetchurl);
                    context.startActivity(message);
                }
            });
            rowdata.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final TextView txtcid = (TextView) v.findViewById(R.id.txtcid);
                    final TextView txtenrolled = (TextView) v.findViewById(R.id.txtenllroed);
                    Log.d(App.TAG, "Flag = " + txtenrolled.getText());
                    // The flag is read from the row's text view, not from the JSON. "0" opens
                    // registration, "1" opens sales details, and any other value does nothing;
                    // both screens get the same three string extras.
                    if (txtenrolled.getText().toString().equals("0")) { //for Registration
                        Intent message = new Intent(context, SalesDetailsRegActivity.class);
                        message.putExtra("USER_ID", "" + user_ID);
                        message.putExtra("CID", "" + txtcid.getText().toString());
                        message.putExtra("ENLD", "" + txtenrolled.getText().toString());
                        context.startActivity(message);
                    } else if (txtenrolled.getText().toString().equals("1")) { //for Sales
                        Intent message = new Intent(context, SalesDetailsActivity.class);
                        message.putExtra("USER_ID", "" + user_ID);
                        message.putExtra("CID", "" + txtcid.getText().toString());
                        message.putExtra("ENLD", "" + txtenrolled.getText().toString());
                        context.startActivity(message);
                    }

                }
            });
            TextView txtmeeting = (TextView) row.findViewById(R.id.txtmeeting);
            TextView txtAddress = (TextView) row.findViewById(R.id.txtAddress);
            TextView txtcid = (TextView) row.findViewById(R.id.txtcid);
            TextView txtenrolled = (TextView) row.findViewById(R.id.txtenllroed);
            TextView txttime = (TextView) row.findViewById(R.id.txttime);
            TextView txtstatus = (TextView) row.findViewById(R.id.txtstatus);

            View vw = row.findViewById(R.id.vw_line_sperator);

            // Each key is read with getString, so a missing key throws; the catch below logs it
            // and returns the row with the later fields unset.
            JSONObject json_data = getItem(position);

            txtcid.setText(json_data.getString("CID").toString());

            txtenrolled.setText(json_data.getString("Enrolled").toString());

            txtmeeting.setText("Meeting with Mr." + json_data.getString("DoctorName").toString());
            txtAddress.setText(json_data.getString("Address").toString() + "  " + json_data.getString("Location").toString());

            txttime.setText(json_data.getString("Time").toString());
            txtstatus.setText(json_data.getString("Action").toString());

            if (this.pos == position) {
                relLay.setBackgroundResource(R.drawable.onerecord_shadow);
                txtmeeting.setTextColor(context.getResources().getColor(R.color.white));
                txtAddress.setTextColor(context.getResources().getColor(R.color.white));
                txttime.setTextColor(context.getResources().getColor(R.color.white));

            } else {
                relLay.setBackgroundResource(R.drawable.edittext_shadow);
            }

        } catch (Exception e) {
            Log.d(App.TAG, "Error(MyListAdapter):" + e.toString());
        }
        return row;
    }

    /**
     * Formats the current hour on a 12-hour clock ("hh", 01 to 12) and returns true when InpTim,
     * parsed as a number, lies in [hour, hour + 1). For example, at 3 pm the hour is 3, so "3" and
     * "3.5" give true and "4" gives false. A non-numeric InpTim makes Double.valueOf throw.
     */
    boolean CheckTime(String InpTim) {
        Calendar c2 = Calendar.getInstance();
        SimpleDateFormat sdf2 = new SimpleDateFormat("hh");
        String strdate2 = sdf2.format(c2.getTime());
        boolean status = false;
        double dInpTim = Double.valueOf(InpTim);
        double dstrdate2 = Double.valueOf(strdate2);
        double dstrdate3 = dstrdate2 + 1;

        if (dInpTim >= dstrdate2 && dInpTim < dstrdate3) {
            status = true;
        } else {
            status = false;
        }
        return status;
    }

    /**
     * Adds 12 to inputs 1 through 11 and returns the result as text, so 1 gives "13" and 11 gives
     * "23". Every other input, including 0 and 12, comes back unchanged as its decimal string.
     */
    String ChkSwitchCase(int strInp) {

        String Value = String.valueOf(strInp);
        switch (strInp) {
            case 1:
                Value = "13";
                break;
            case 2:
                Value = "14";
                break;
            case 3:
                Value = "15";
                break;
            case 4:
                Value = "16";
                break;

            case 5:
                Value = "17";
                break;

            case 6:
                Value = "18";
                break;

            case 7:
                Value = "19";
                break;

            case 8:
                Value = "20";
                break;

            case 9:
                Value = "21";
                break;

            case 10:
                Value = "22";
                break;

            case 11:
                Value = "23";
                break;

        }

        return Value;
    }

    /**
     * Rewrites a MM/dd/yyyy string as dd/MM/yyyy; unlike the TargetAdapter version, a failed parse
     * returns an empty string rather than a placeholder.
     */
    String convertDate(String inputDate) {
        String date = inputDate;
        String date1 = "";
        SimpleDateFormat input = new SimpleDateFormat("MM/dd/yyyy");
        SimpleDateFormat output = new SimpleDateFormat("dd/MM/yyyy");
        try {

            Date oneWayTripDate = input.parse(date);
            date1 = output.format(oneWayTripDate);

        } catch (ParseException pe) {
        } catch (Exception e) {
        }
        return date1.toString();
    }
}
