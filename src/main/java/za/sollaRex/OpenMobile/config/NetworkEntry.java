package za.sollaRex.OpenMobile.config;

//////
//
// A basic ssid and BSSID entry
//
/////

public class NetworkEntry {
	private String ssid;
	private String mac;
	
	public NetworkEntry(String networkName, String macAddress) {
		ssid = networkName;
		mac = macAddress;
	}
	
	public String getMac() {
		return mac;
	}
	
}
