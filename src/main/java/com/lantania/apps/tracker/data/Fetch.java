/*
 * Performs the tracker's HTTP calls. Most public methods build a URL from an AppConstants endpoint
 * and hand it to one of three transports. getData and getStringData issue a GET and join the reply
 * lines. getPOST sends a JSON string as a UTF-8 body through Apache HttpClient. The transports
 * catch every exception and return an empty string instead, so callers see failure only as empty
 * text. All calls block, so they must run off Android's main thread, as UpdateEnrollTargetLocation
 * does in doInBackground.
 */
package com.lantania.apps.tracker.data;

import android.net.Uri;
import android.util.Log;

import com.lantania.apps.tracker.App;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class Fetch {

	/**
	 * Per-instance copies of the AppConstants endpoints; their sources are static finals, so each
	 * copy holds the same value in every Fetch.
	 */
	private String URL_ISLIM_LOGIN = AppConstants.URL_ISLIM_LOGIN;
	private String URL_ISLIM_LOGINWITH = AppConstants.URL_ISLIM_LOGINWITH;
	private String URL_ISLIM_DISPLAYWEIGHT = AppConstants.URL_ISLIM_DISPLAYWEIGHT;
	private String URL_ISLIM_REDUCTION = AppConstants.URL_ISLIM_REDUCTION;
	private String URL_ISLIM_WEIGHT_ENTRY = AppConstants.URL_ISLIM_WEIGHT_ENTRY;
	private String URL_ISLIM_VERSION = AppConstants.URL_ISLIM_VERSION;
	private String URL_ISLIM_UPDATE_LOC = AppConstants.URL_ISLIM_UPDATE_LOC;
	private String URL_ISLIM_ALL_DOC_DISPLAY = AppConstants.URL_ISLIM_ALL_DOC_DISPLAY;
	private String URL_ISLIM_ENROLLED_DISPLAY = AppConstants.URL_ISLIM_ENROLLED_DISPLAY;
	private String URL_ISLIM_ENROLLED_DATA = AppConstants.URL_ISLIM_ENROLLED_DATA;
	private String URL_ISLIM_TARGET_DISPLAY = AppConstants.URL_ISLIM_TARGET_DISPLAY;
	private String URL_ISLIM_TARGET_LISTADD = AppConstants.URL_ISLIM_TARGET_LISTADD;
	private String URL_ISLIM_ALL_DISPLAY = AppConstants.URL_ISLIM_ALL_DISPLAY;
	private String URL_ISLIM_SINGLE_DISPLAY = AppConstants.URL_ISLIM_SINGLE_DISPLAY;
	private String URL_ISLIM_VISITPLAN_ENROLLED = AppConstants.URL_ISLIM_VISITPLAN_ENROLLED;
	private String URL_ISLIM_VISITPLAN_MASTER = AppConstants.URL_ISLIM_VISITPLAN_MASTER;
	private String URL_GOOGLEMAP = AppConstants.URL_GOOGLEMAP;
	private String URL_ISLIM_DIVICEID = AppConstants.URL_ISLIM_DIVICEID;
	private String URL_ISLIM_ENROLL_EDTARGET_DOCTOR = AppConstants.URL_ISLIM_ENROLL_EDTARGET_DOCTOR;
	private String URL_ISLIM_DOCTOR_HISTORY = AppConstants.URL_ISLIM_DOCTOR_HISTORY;
	private String URL_ISLIM_FEEDBACK_DETAILS = AppConstants.URL_ISLIM_FEEDBACK_DETAILS;
	private String URL_ISLIM_UPDATE_ADDRESS = AppConstants.URL_ISLIM_UPDATE_ADDRESS;
	private String URL_ISLIM_TARGET_ENROLLED_FEEDBACK = AppConstants.URL_ISLIM_TARGET_ENROLLED_FEEDBACK;
	private String URL_ISLIM_SAVE_SCHEDULE = AppConstants.URL_ISLIM_SAVE_SCHEDULE;
		
	/**
	 * The JSON-taking methods pass the caller's text through unchanged as the POST body and return
	 * the raw reply.
	 */
	public String getEnrollTargetDoc(String JSON){		
		return getPOST(URL_ISLIM_ENROLL_EDTARGET_DOCTOR,JSON);
	}
		
	public String getDocHistory(String JSON){		
		return getPOST(URL_ISLIM_DOCTOR_HISTORY,JSON);
	}
	
	public String UpdateAddress(String JSON){		
		return getPOST(URL_ISLIM_UPDATE_ADDRESS,JSON);
	}
	
	public String getFeedbackDetails(String JSON){		
		return getPOST(URL_ISLIM_FEEDBACK_DETAILS,JSON);
	}

	/**
	 * Uri.encode escapes both values, so an "&" or space in a name or password cannot split the
	 * query.
	 */
	public String getLogin(String username, String pwd) {
		return getData(URL_ISLIM_LOGIN + Uri.encode(username) + "&password=" + Uri.encode(pwd));
	}

	/**
	 * The JSONObject is appended through its toString without Uri.encode; getData later escapes
	 * only spaces, so braces and quotes go into the URL as they are.
	 */
	public String getLoginWith(JSONObject jsonObj) {
		return getData(URL_ISLIM_LOGINWITH + jsonObj);
	}

	public String getDisplayWeight(String userID) {	
		return getData(URL_ISLIM_DISPLAYWEIGHT + userID);
	}

	/**
	 * Uses getStringData, which, unlike getData, does not turn spaces into %20.
	 */
	public String getVersionInfo() {	
		return getStringData(URL_ISLIM_VERSION);
	}

	public String getReduction(String userID) {	
		return getData(URL_ISLIM_REDUCTION + userID);
	}

	/**
	 * Date and weight are appended without Uri.encode, so callers must pass values that are
	 * already fit for a query string.
	 */
	public String postWeightEntry(String userID, String W_Date, String W_Weight) {
		return getData( URL_ISLIM_WEIGHT_ENTRY + userID + "&W_Date="+ W_Date + "&W_Weight=" + W_Weight);
	}

	public String updateLocation(String latlngb) {	
		return getPOST(URL_ISLIM_UPDATE_LOC,latlngb);
	}
	
	
	/**
	 * androidid receives the DIVICE argument and ime receives IMEI.
	 */
	public String InsertupdateDeviceID(String userID,String IMEI,String DIVICE) {		
		return getData( URL_ISLIM_DIVICEID + userID + "&androidid="+ DIVICE + "&ime=" + IMEI);
	}

	/**
	 * Every text value is encoded; actdate is sent as speciality, kit and enroll go empty, and
	 * longitude is sent as lang ahead of lat.
	 */
	public String update_visitplan_master(String cid, String organization,
			String doctorname, String contact_no, String email, String mobile,
			String location, String address, String remark, String status,
			String actdate,double latitude, double longitude ) {
		return getData( URL_ISLIM_VISITPLAN_MASTER + "cid=" + Uri.encode(cid) + "&organization="	+ Uri.encode(organization) 
							+ "&doctorname=" + Uri.encode(doctorname) + "&contact_no=" + Uri.encode(contact_no) + "&email=" + Uri.encode(email)
							+ "&mobile="+ Uri.encode(mobile) + "&location=" + Uri.encode(location)+ "&address="+Uri.encode(address)
							+ "&status="+Uri.encode(status)+ "&speciality="+Uri.encode(actdate)+ "&kit=&remark="+Uri.encode(remark)
							+ "&enroll=" + "&lang="+longitude+"&lat="+latitude);
	}

	/**
	 * Same query shape as update_visitplan_master, except that actdate goes as date and numOfKit
	 * fills kit; the doubles use Java's default formatting, so 0.0001 is sent as 1.0E-4.
	 */
	public String update_visitplan_enrolled(String cid, String organization,String doctorname,
													String contact_no, String email, String mobile,
													String location, String address, String remark,
													String status, String actdate, String numOfKit,
													double latitude , double longitude) {
		return getData(URL_ISLIM_VISITPLAN_ENROLLED + "cid=" + Uri.encode(cid) + "&organization="	+ Uri.encode(organization) 
													+ "&doctorname=" + Uri.encode(doctorname) + "&contact_no=" + Uri.encode(contact_no) + "&email=" + Uri.encode(email)
													+ "&mobile="+ Uri.encode(mobile) + "&location=" + Uri.encode(location)+ "&address="+Uri.encode(address)
													+ "&status="+Uri.encode(status)+ "&date="+Uri.encode(actdate)+ "&kit="+Uri.encode(numOfKit)+"&remark="+Uri.encode(remark)
													+ "&enroll=" + "&lang="+longitude+"&lat="+latitude);
	}
	
	/**
	 * The four visit-data methods post to the same endpoint and differ only in the body the caller
	 * passes.
	 */
	public String getTodayVisitData(String userInput) {
		
		return getPOST(URL_ISLIM_ALL_DOC_DISPLAY,userInput);
		
	}

	public String getTommarowVisitData(String userInput) {
		return getPOST(URL_ISLIM_ALL_DOC_DISPLAY,userInput);
	}
	
	public String getWeekVisitData(String userInput) {
		return getPOST(URL_ISLIM_ALL_DOC_DISPLAY,userInput);
	}

	public String getPastWeekVisitData(String userInput) {
		return getPOST(URL_ISLIM_ALL_DOC_DISPLAY,userInput);
	}
	
	public String TargetEnrolledFeedbackData(String targetenrolledFeedback) {
		return getPOST(URL_ISLIM_TARGET_ENROLLED_FEEDBACK,targetenrolledFeedback);
	}
	
	public String ScheduleSaveData(String ScheduleSave) {
		return getPOST(URL_ISLIM_SAVE_SCHEDULE,ScheduleSave);
	}

	/**
	 * None of these six values is encoded; they follow cid= in the order joind_id, actiondate,
	 * visittime, status, Enrld.
	 */
	public String AssignEnrolledData(String cid, String joind_id,String actiondate, 
										String visittime, String Status, String enrolled) {
		return getData(URL_ISLIM_ENROLLED_DATA + cid + "&joind_id=" + joind_id
													+ "&actiondate=" + actiondate + "&visittime="+ visittime
													+ "&status="+ Status + "&Enrld="+enrolled);
	}
	
	public String getEnrolledVisitData(String userID) {	
		return getData(URL_ISLIM_ENROLLED_DISPLAY + userID );
	}

	public String InsertTargetList(String JString) {
		return getPOST(URL_ISLIM_TARGET_LISTADD,JString);
	}
	
	public String getTargetVisitData(String userID) {	
		return getData(URL_ISLIM_TARGET_DISPLAY + userID );
	}
	
	public String getAllVisitData(String userID) {	
		return getData(URL_ISLIM_ALL_DISPLAY + userID );
	}
	
	/**
	 * For user 7 and CID 12 the query ends in flag=4&JoinID=7&CID=12.
	 */
	public String getSingleDisplay(String userID,String CID) {	
		return getData(URL_ISLIM_SINGLE_DISPLAY +"&JoinID=" + userID + "&CID=" + CID);
	}
	
	/**
	 * Only builds a string; no network call is made.
	 */
	public String getgoogleMap(String Address) {
		
		return URL_GOOGLEMAP + Address;
	}
	
	
	/**
	 * Lines are joined with no separator, so a body of "a\nb" comes back as "ab".
	 */
	public String getStringData(String dataUrl) {
		String data;
		try {
			Log.e(App.TAG, "dataurl::::" + dataUrl);
			URL url = new URL(dataUrl);
			URLConnection urlCon = url.openConnection();
			InputStream in;
			in = urlCon.getInputStream();
			data = "";
			BufferedReader buffer = new BufferedReader(new InputStreamReader(in));
			String line;
			while ((line = buffer.readLine()) != null) {
				data = data + line;
			}
			buffer.close();
			Log.e(App.TAG, "data::::" + data);
			return data;
		} catch (Exception lEx) {
			// Any failure, including an HTTP error status that makes getInputStream throw, yields
			// an empty string.
			System.out.println(lEx.getMessage());
			data = "";
		}

		return data;

	}

	/**
	 * Uses the same read loop as getStringData, but escapes spaces in the URL and masks the
	 * password value in its log line.
	 */
	public String getData(String dataUrl) {
		String data;
		try {
			// the login URL carries the password in its query string
			Log.d(App.TAG, "dataUrl::Get" + dataUrl.replaceAll("password=[^&]*", "password=***"));
			// Only spaces are escaped: "a b" becomes "a%20b", and all other characters pass
			// through unchanged.
			URL url = new URL(dataUrl.replace(" ", "%20"));
			URLConnection urlCon = url.openConnection();
			InputStream in = urlCon.getInputStream();
			
			data = "";
			BufferedReader buffer = new BufferedReader(new InputStreamReader(in));
			String line;
			while ((line = buffer.readLine()) != null) {
				data = data + line;
			}
			buffer.close();
			Log.d(App.TAG, "data::"+ data);
			return data;
		} catch (Exception lEx) {
			System.out.println(lEx.getMessage());
			Log.d("DebugTracker", "getData Error :" + lEx.toString());
			data = "";
		}
		return data;
	}

	/**
	 * Static, so it can be called without a Fetch instance; each call creates its own
	 * DefaultHttpClient and shuts it down after the reply is read.
	 */
	public static String getPOST(String url, String json) {
		String result = "";
		try {
			Log.d(App.TAG, "dataUrl::Post" + url + json);
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url);

			// The explicit UTF-8 charset keeps non-ASCII text in the JSON intact and matches the
			// charset declared in the Content-type header.
			StringEntity se = new StringEntity(json, "UTF-8");

			// sets the JSON string as the request body
			httpPost.setEntity(se);
			// sets request headers so the server treats the body as JSON
			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/json; charset=UTF-8");

			// execute returns for any HTTP status, so an error page's body comes back as the
			// result just like a success reply.
			HttpResponse httpResponse = httpclient.execute(httpPost);

			InputStream inputStream = httpResponse.getEntity().getContent();

			// This fallback text is non-empty, so callers that parse the result as JSON will throw
			// instead of taking their empty-reply branch.
			if (inputStream != null)
				result = convertInputStreamToString(inputStream);
			else
				result = "Did not work!";
			httpclient.getConnectionManager().shutdown();

		} catch (Exception e) {
			// A failure before the body is read leaves result at its initial empty string.
			Log.d("InputStream", e.getLocalizedMessage());
		}
		Log.d(App.TAG, "dataUrl::Post Result" + result);
		return result;
	}

	/**
	 * Joins lines with no separator, like getData; if readLine throws, the exception propagates to
	 * getPOST's catch before the stream is closed.
	 */
	private static String convertInputStreamToString(InputStream inputStream)
			throws IOException {
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
		String line = "";
		String result = "";
		while ((line = bufferedReader.readLine()) != null)
			result += line;

		inputStream.close();
		return result;

	}
}
