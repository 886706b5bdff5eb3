/*
 * Serializable holder for one network record: SSID, BSSID, directory id, time stamp, location,
 * several integer status codes and an exclusive flag. Values come from one of its three
 * constructors and are read or replaced through plain getters and setters, with nothing computed
 * or checked.
 */
package za.sollaRex.OpenMobile.config;

import java.io.Serializable;

public final class NetworkInfo2 implements Serializable {

	/**
	 * Only this constructor sets bssid to an empty string. The three-argument one leaves it null
	 * because the field has no initializer, while the other strings start empty and the numbers at
	 * zero.
	 */
	public NetworkInfo2() {
		bssid = "";
	}

	private String ssid = "";
	private String timeStamp = "";
	private String dirId = "";
	private String bssid;
	private int connectionStatus = 0;
	private int connectionStatusCode = 0;
	private int rtnStatus = 0;
	private double latitude = 0.0;
	private double longitude = 0.0;
	private int connect_mode = 0;
	private int requreAuth = 0;
	/**
	 * No constructor sets exclusive, so it stays false until setExclusive is called.
	 */
	private boolean exclusive = false;

	public NetworkInfo2(final String ssid, final String timeStamp,
			final String dirId) {
		this.ssid = ssid;
		this.timeStamp = timeStamp;
		this.dirId = dirId;
	}

	/**
	 * Copies every field except exclusive. Latitude and longitude have no setters, so this
	 * constructor is the only way to give them values other than 0.0.
	 */
	public NetworkInfo2(final String ssid, final String timeStamp,
			final String dirId, final String bssid,
			final int connectionStatus, final int connectionStatusCode,
			final double latitude, final double longitude, final int connect_mode, final int requreAuth, int rtnStatus) {
		this.ssid = ssid;
		this.timeStamp = timeStamp;
		this.dirId = dirId;
		this.bssid = bssid;
		this.connectionStatus = connectionStatus;
		this.connectionStatusCode = connectionStatusCode;
		this.latitude = latitude;
		this.longitude = longitude;
		this.connect_mode = connect_mode;
		this.requreAuth = requreAuth;
		this.rtnStatus = rtnStatus;
	}

	public final String getBssid() {
		return this.bssid;
	}

	public final int getConnect_mode() {
		return this.connect_mode;
	}

	public final int getConnectionStatus() {
		return this.connectionStatus;
	}

	public final int getConnectionStatusCode() {
		return this.connectionStatusCode;
	}

	public final String getDirId() {
		return this.dirId;
	}

	public final double getLatitude() {
		return this.latitude;
	}

	public final double getLongitude() {
		return this.longitude;
	}

	public final int getRequreAuth() {
		return this.requreAuth;
	}
	
	public final int getRtnStatus() {
		return this.rtnStatus;
	}

	public final String getSsid() {
		return this.ssid;
	}

	public final String getTimeStamp() {
		return this.timeStamp;
	}

	public final boolean isExclusive() {
		return this.exclusive;
	}

	public final void setBssid(final String bssid) {
		this.bssid = bssid;
	}

	public final void setConnect_mode(final int connect_mode) {
		this.connect_mode = connect_mode;
	}

	public final void setConnectionStatus(final int connectionStatus) {
		this.connectionStatus = connectionStatus;
	}

	public final void setConnectionStatusCode(final int connection_status_code) {
		this.connectionStatusCode = connection_status_code;
	}

	public final void setDirId(final String dirId) {
		this.dirId = dirId;
	}

	public final void setExclusive(final boolean exclusive) {
		this.exclusive = exclusive;
	}

	public final void setRequreAuth(final int requreAuth) {
		this.requreAuth = requreAuth;
	}
	
	public final void setRtnStatus(int rtn_status) {
		this.rtnStatus = rtn_status;
	}

	public final void setSsid(final String ssid) {
		this.ssid = ssid;
	}

	public final void setTimeStamp(final String timeStamp) {
		this.timeStamp = timeStamp;
	}
}
