package za.sollaRex.OpenMobile.preauth;

/**
 * bssid and ssid data class
 * 
 */
final class NetworkInfo2 {
	
	final PreAuthProcessor processor;  // reference to parent PreAuthProcessor
    String ssid;		// SSID of network
    String bssid;	// BSSID of AP network interface
    
    NetworkInfo2(PreAuthProcessor processorArg, String ssidArg, String bssidArg) {
    	this.processor = processorArg;
        this.ssid = ssidArg;
        this.bssid = bssidArg;
    }
}
