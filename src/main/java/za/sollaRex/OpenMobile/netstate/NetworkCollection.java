package za.sollaRex.OpenMobile.netstate;

import java.util.ArrayList;

import za.sollaRex.OpenMobile.conn.mds.MdsTelephonyInfo;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.security.ConnectionStatus;
import za.sollaRex.OpenMobile.Util.OmLog;

/**
 * Collection of the scanned networks, the active network and the MDS network.
 * Access to the network list is synchronized on an internal lock.
 */
public final class NetworkCollection {

	final Object lock = new Object();
	MdsTelephonyInfo mdsNetwork;
	/*
	 *  Networks found during a scan cycle.
	 */
	ArrayList<WifiNetwork> networks;
	
	/*
	 * The currently active network, may be null.
	 */
	ActiveNetworkInfo activeNetwork;

	NetworkCollection() {
		networks = new ArrayList<WifiNetwork>();
	}

	// Clears the active network.
	final void clearActiveNetwork() {
		activeNetwork = null;
		OmLog.d("OM.NetworkCollection", "removed ActiveNetworkInfo"); 
	}
	
	// Clears the MDS network.
	final void clearMdsNetwork() {
		if(mdsNetwork != null) {
			mdsNetwork = null;
			}
	}
	
	final void clearNetworks() {
		synchronized(lock) {
			networks.clear();
		}
	}

	@Override
	protected final NetworkCollection clone() {		
		synchronized(lock) {
			NetworkCollection sc = new NetworkCollection();
			// both collections share the same WifiNetwork objects.
			sc.networks.addAll(networks);
			sc.activeNetwork = activeNetwork;
			sc.mdsNetwork = mdsNetwork;
			return sc;
		}
	}
	
	private static String formatNetwork(WifiNetwork w) {
		String str = null;
		final boolean security = w.requiresAuthentication();
		
		str = String.format("%s<%s-%s>", w.ssid, w.bssid, (security ? "i" : "o") );		
		if(w.getConnectionStatus() != ConnectionStatus.DISCONNECTED)
			str = str + String.format("(%s)", w.getConnectionStatus());
		
		return str;
	}

	public final ActiveNetworkInfo getActiveNetworkInfo() {
		return activeNetwork;
	}
	
	public final ArrayList<WifiNetwork> getAllNetworks() {
		synchronized(lock) {
			ArrayList<WifiNetwork> nws = new ArrayList<WifiNetwork>();
			nws.addAll(networks);
			return nws;		
		}
	}
	
	public final ArrayList<WifiNetwork> getColdNetworks() {
		synchronized(lock) {
			ArrayList<WifiNetwork> cold = new ArrayList<WifiNetwork>();
			
			cold.addAll(networks);
			
			/*
			 * remove any active network from list
			 */
			if(activeNetwork != null) {				
				int index = networks.indexOf(activeNetwork.getNetwork());
				if(index != -1) {					
					cold.remove(index);
				}
			}
			
			return cold;
		}
	}
	
	/**
	 * Returns an instance of a Mobile Data Service network.
	 */
	public final MdsTelephonyInfo getMdsNetwork() {
		return mdsNetwork;
	}
	

	/**
	 * If a network with the that SSID was previously added, the network will be returned.
	 */
	 public final WifiNetwork getNetwork(String ssid) {
		 synchronized(lock) {
			 for(WifiNetwork w: networks) {
				 final String n_ssid = w.ssid;
				 if(ssid.compareTo(n_ssid) == 0) {
					 return w;					 
				 }
			 }
			 return null;
		 }
	 }

	/**
	 * If a network with the that SSID and security was previously added, the network will be returned.
	 */
	 public final WifiNetwork getNetwork(String ssid, String security) {
		 synchronized (lock) {
			 for(WifiNetwork w: networks) {
				 final String n_ssid = w.ssid;
				 final String n_sec = w.security;
				 if(ssid.compareTo(n_ssid) == 0 && security.compareTo(n_sec) == 0) {
					 return w;
				 }
			 }
			 return null;
		 }
	 }	
	 
	 /**
	  * If a network with the that SSID was previously added, the network will be returned. 
	  * The match is done in a case-insensitive manner. But the returned value will have the 
	  * exact case it is stored in, not what was passed in.
	  */
	 public final WifiNetwork getNetworkCaseInsensitive(String ssid) {
		synchronized(lock) {
			 for(WifiNetwork w: networks) {
				 final String n_ssid = w.ssid;
				 if(ssid.equalsIgnoreCase(n_ssid)) {
					 return w;					 
				 }
			 }
			 return null;
		 }
	 }

	 public final int getNetworkCount() {
		 synchronized(lock) {
			 return networks.size();
		 }
	 }
	 
	 @Override
	 public final String toString() {
		 StringBuffer sb = new StringBuffer();		 
		 sb.append("Networks=").append(getNetworkCount());
		 if(activeNetwork != null)
			 sb.append("`Hot=[").append(formatNetwork(activeNetwork.getNetwork())).append("] ");
		 sb.append(" `Cold=[");
		 if(mdsNetwork != null) {
			 final MdsTelephonyInfo mds = mdsNetwork;
			 final String MDS_STR = "MDS<%s:%s>";
			 sb.append(String.format(MDS_STR, 
					 mds.getSimOperatorName(), 
					 (mds.isRoaming() ? "(ROAMING)" : "(CONNECTED)"))).append(" ");
			 
		 }
		 for(WifiNetwork w: this.getColdNetworks()) {
			 sb.append(formatNetwork(w)).append(" ");
		 }
		 sb.append("]");
		 return sb.toString();
	 }	 
}
