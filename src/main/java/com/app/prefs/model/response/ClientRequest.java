package com.app.prefs.model.response;

/**
 * Class for initialization of client request
 * 
 */
public final class ClientRequest extends ParamMap {
	
	// The client device type which made the registration
	private String deviceType;
	
	// The client request revision
	private int ssidListRevision;
	
	// The IMSI
	private String imsi;
	
	// Universally unique identifier for the device 
	private String uuid;
	
	// The user public key
	private String publicKey;
	
	// Group id
	private String groupId;
	
	public ClientRequest(
			String deviceType, 
			int ssidListRevision, 
			String imsi, 
			String uuid,
			String publicKey,
			String groupId) {
		super();
		
		setDevicetype(deviceType);
		setSsidListRevision(ssidListRevision);
		setImsi(imsi);
		setUuid(uuid);		
		setPublicKey(publicKey);
		setGroupId(groupId);		
	}

	public final void setDevicetype(String deviceType) {
		this.deviceType = deviceType;
		setParam("device_type", deviceType);
	}

	public final void setGroupId(String groupId) {
		this.groupId = groupId;
		setParam("group_id", groupId);
	}

	public final void setImsi(String imsi) {
		this.imsi = imsi;
		setParam("imsi", imsi);
	}

	public final void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
		setParam("key", publicKey);
	}

	public final void setSsidListRevision(int ssidListRevision) {
		this.ssidListRevision = ssidListRevision;
		setParam("ssid_list_rev", String.valueOf(ssidListRevision));
	}

	public final void setUuid(String uuid) {
		this.uuid = uuid;
		setParam("uuid", uuid);
	}
	
}
