/*
 * Collects the app's server endpoints and shared key strings as static constants. Most endpoints
 * are built by appending an operation name to Server_URL, and many end in an open query parameter,
 * "=" or "?", so the methods in Fetch append their values directly. A few spell out the Server_URL
 * prefix literally instead of deriving it, so changing the base address means editing those lines
 * too.
 */
package com.lantania.apps.tracker.data;

public class AppConstants {

	public static final double ISLIM_VERSION = 1.0;
	public static final String SERVER_RESPONSE = "1";
	public static final String REGID = "regId" ;
	public static final String NOTIFICATION_FILE = "notification.crp" ;
	public static final String REGID_KEY = "KEY" ;
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID" ;
	/**
	 * Both registration constants end at the IMEI parameter, so callers append the device
	 * identifier directly.
	 */
	public static final String URL_STORE_GCM_ID = "http://www.device-registry.example/msource/Device_Registration.aspx?IMEI=";
	public static final String URL_NOTIFICATION_STATE = "http://www.device-registry.example/msource/Device_Registration.aspx?IMEI=";
	public static final String Server_URL = "http://www.health-tracker.example/TrackerService/Service1.svc/";
	public static final String Server_URLSite = "http://www.health-tracker.example/";
	public static final String VERSIONUPDATE_URL="http://www.health-tracker.example/downloadapk.aspx";
	/**
	 * Not final, so any code can reassign it at run time.
	 */
	public static String RESPONCE_KEY="SERVER_RESPONCE";
	/**
	 * Fetch.getLogin appends the encoded user name here, followed by its own password parameter.
	 */
	public static final String URL_ISLIM_LOGIN= Server_URL + "Lantania_Login?email_id=";
	public static final String URL_ISLIM_LOGINWITH= Server_URL + "google_fb_login_insert?data=";
	public static final String URL_ISLIM_DISPLAYWEIGHT= Server_URL + "track_me_DisplayWeight?user_id=";
	public static final String URL_ISLIM_REDUCTION= Server_URL + "track_me_gain?User_Id=";
	/**
	 * WID=0 is fixed in the query; Fetch.postWeightEntry appends the user id, date and weight.
	 */
	public static final String URL_ISLIM_WEIGHT_ENTRY= Server_URL + "track_me_insert?WID=0&user_id=";
	public static final String URL_ISLIM_VERSION= Server_URLSite+"mobileVersion.aspx?flag=0"; 
	/**
	 * Entries from here down with no query string, such as this one, are used by Fetch through
	 * getPOST and receive a JSON body.
	 */
	public static final String URL_ISLIM_UPDATE_LOC = Server_URL +"PostSalesmanLocInsert" ;
	public static final String URL_ISLIM_ALL_DOC_DISPLAY = Server_URL+"mycalender" ;
	public static final String URL_ISLIM_ENROLLED_DISPLAY = Server_URL+"Salesman_Schedule?flag=1&joinid=" ;
	public static final String URL_ISLIM_ENROLLED_DATA = Server_URL+"Sales_assign?cid=" ;
	public static final String URL_ISLIM_TARGET_DISPLAY = Server_URL+"Salesman_Target?flag=2&joinid=" ;
	public static final String URL_ISLIM_TARGET_LISTADD = Server_URL+"targetentry" ;		
	
	/**
	 * CID is already present and empty, and getAllVisitData appends the user id to the trailing
	 * JoinID=.
	 */
	public static final String URL_ISLIM_ALL_DISPLAY = Server_URL+"salesman_loc_display?flag=3&CID=&JoinID=";
	/**
	 * Ends after flag=4, so getSingleDisplay adds its own JoinID and CID pairs.
	 */
	public static final String URL_ISLIM_SINGLE_DISPLAY = Server_URL+"salesman_loc_display?flag=4";
	/**
	 * Ends with "?", so both update_visitplan methods in Fetch start their query with cid=.
	 */
	public static final String URL_ISLIM_VISITPLAN_ENROLLED= Server_URL + "visitplan_enrolled_new?";
	public static final String URL_ISLIM_VISITPLAN_MASTER=  Server_URL + "update_visitplan_master_new?";
	/**
	 * Fetch.getgoogleMap only appends an address to this and returns the link; nothing is
	 * requested from it.
	 */
	public static final String URL_GOOGLEMAP = "http://maps.google.co.in/maps?q=";
	public static final String URL_ISLIM_DIVICEID ="http://www.health-tracker.example/TrackerService/Service1.svc/update_Android_IME?joinid=";
	
	
	public static final String URL_ISLIM_ENROLL_EDTARGET_DOCTOR ="http://www.health-tracker.example/TrackerService/Service1.svc/EnrolledTargetDoctor_search";
	public static final String URL_ISLIM_DOCTOR_HISTORY= "http://www.health-tracker.example/TrackerService/Service1.svc/DoctorMeetingHistory_new";
	public static final String URL_ISLIM_FEEDBACK_DETAILS= "http://www.health-tracker.example/TrackerService/Service1.svc/PostFeedbackDetails";
	public static final String URL_ISLIM_UPDATE_ADDRESS= Server_URL + "PostUpdateEnrTargLocation";
	public static final String URL_ISLIM_TARGET_ENROLLED_FEEDBACK= "http://www.health-tracker.example/TrackerService/Service1.svc/DoctorRemark_new";
	public static final String URL_ISLIM_SAVE_SCHEDULE= Server_URL + "scheduleDoctor";	
	
	/**
	 * These three are not final and can be reassigned anywhere; receivers must filter on the same
	 * BROADCAST_ACTION string for broadcasts to reach them.
	 */
	public static String reqId="requestId";
	public static String notification_cancelled="notification_cancelled";
	public static String BROADCAST_ACTION ="com.lantania.apps.tracker.LoginActivity.broadcast";

}
