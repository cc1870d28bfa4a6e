/*
 * Holds one address entry: sequence, area, subarea, state, country, free-text address and a
 * latitude/longitude pair, all set once by the constructor and read through getters only.
 */
package com.lantania.apps.tracker.data;

public class AdressData {

	public String getCountry() {
		return country;
	}
	public String getState() {
		return state;
	}
	
	/**
	 * The empty-string and 0.0 defaults never survive, because the only constructor assigns all
	 * eight fields, including any nulls the caller passes.
	 */
	private String country="";
	private String state="";
	
	private String address="";

	private String sequence = "";
	private String area = "";
	private String subarea = "";
	private double latitude = 0.0;
	private double longitude = 0.0;

	public AdressData(String sequence, String area, String subarea, String state,
			String country, String address, double latitude, double longitude) {
		this.sequence = sequence;
		this.area = area;
		this.subarea = subarea;
		this.latitude = latitude;
		this.longitude = longitude;
		this.state=state;
		this.country=country;
		this.address=address;
	}
	
	public String getaddress() {
		return address;
	}
	public String getSequence() {
		return sequence;
	}

	public double getLatitude() {
		return latitude;
	}

	public String getArea() {
		return area;
	}
	public String getSubarea() {
		return subarea;
	}
	public double getLongitude() {
		return longitude;
	}

}
