/*
 * Models one Wi-Fi network as seen in scans and platform configurations, links it to
 * directory-provided auth records, and writes it back into a platform WifiConfiguration. Scan data
 * arrives through the constructor or updateFromScanResult, which set ssid, bssid, signal,
 * capabilities and the security category string. loadDirectoryRecord then looks up a directory
 * entry by ssid and security, builds the auth record list, and loads the first record's network
 * record, key and access types. Callers walk auth records with getNextEnabledAuthRecord,
 * skipCurrentNwRecord and resetAuthRecordIteration, which share authRecordIndex and swap
 * networkRecord. When security is "EAP", networkRecord must be set before updateWifiConfiguration
 * or updateWifiKey, because applySecurity reads it directly.
 */
package za.sollaRex.OpenMobile.conn.wlan;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;
import android.os.Build;
import android.text.TextUtils;

import com.cytaren.networkassess.NetworkAssessParams;

import java.security.cert.X509Certificate;

import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.auth.AuthRecord;
import za.sollaRex.OpenMobile.auth.AuthRecordBuilder;
import za.sollaRex.OpenMobile.auth.AuthRecordList;
import za.sollaRex.OpenMobile.cert.CertKey;
import za.sollaRex.OpenMobile.cert.CertificateInfo;
import za.sollaRex.OpenMobile.cert.CertificateManager;
import za.sollaRex.OpenMobile.config.BlacklistNetworkStore;
import za.sollaRex.OpenMobile.config.EapConfig;
import za.sollaRex.OpenMobile.config.IpassNwListCache;
import za.sollaRex.OpenMobile.config.NetworkPolicy;
import za.sollaRex.OpenMobile.config.NetworkRecord;
import za.sollaRex.OpenMobile.config.NetworkSource;
import za.sollaRex.OpenMobile.config.WifiNetworkList;
import za.sollaRex.OpenMobile.conn.Credentials;
import za.sollaRex.OpenMobile.conn.diagnostics.NetworkUtil;
import za.sollaRex.OpenMobile.model.ConfigHolder;
import za.sollaRex.OpenMobile.security.ConnectionStatus;
import za.sollaRex.OpenMobile.security.NetworkType;
import za.sollaRex.OpenMobile.security.ProviderType;

/**
 * Equality and hashing use only ssid and bssid, while ordering puts preferred networks first and
 * then sorts by SSID ignoring case.
 */
public final class WifiNetwork extends za.sollaRex.OpenMobile.conn.ConnectionInfo implements Comparable {
	private static final String TAG = "OM.WiFiNetwork";

	/**
	 * Written unchanged into WifiConfiguration.priority by updateWifiConfiguration.
	 */
	public int priority = -1;
	/**
	 * -1 means no platform id is known; updateFromScanResult turns -1 into -2, and the value is
	 * copied into WifiConfiguration.networkId.
	 */
	public int networkId = -1;
	/**
	 * Held without surrounding quotes when it comes through the five-argument constructor on newer
	 * SDKs; quotes are added only when it is written to a configuration.
	 */
	public String ssid = "";
	/**
	 * Once this holds "any", setBssid no longer replaces it.
	 */
	public String bssid = "";
	public String capabilities = "";
	/**
	 * Expected to be one of "Open", "WEP", "WPA", "WPA2", "8021X" or "EAP", as produced by the two
	 * get...Security helpers; applySecurity branches on this exact text.
	 */
	public String security = "";
	/**
	 * Scan level in dBm; setSignal raises anything below -100 to -99.
	 */
	public int signal = -1;
	public int uiSignalLevel = -1;		
	public double frequency = -1;
	public boolean offloaded = false;
	public boolean configured = false;
	public boolean hiddenSsid = false;
	private String password;
	/**
	 * 0 picks hex or quoted form from the key itself, 1 always quotes a WEP key, and any other
	 * value stores the WEP key exactly as given.
	 */
	private int passwordType;
	/**
	 * Both access types come from refreshAccessTypes, using the current networkRecord's primary
	 * and alternate auth methods.
	 */
	private ProviderType authAccessType = ProviderType.Unknown;
	private ProviderType altAccessType = ProviderType.Unknown;
	public boolean preferred = false;
	/**
	 * Replaced by loadDirectoryRecord; copy shares the same list object, so records enabled or
	 * disabled through one instance change in the other too.
	 */
	AuthRecordList authRecords =  new AuthRecordList(null, false);
	/**
	 * -1 before iteration starts; getNextEnabledAuthRecord moves it forward to enabled records
	 * only.
	 */
	private int authRecordIndex = -1;
	public NetworkPolicy  extras = null;
	/**
	 * Current directory network record; getNextEnabledAuthRecord switches it to the record of the
	 * chosen auth record.
	 */
	public  za.sollaRex.OpenMobile.config.WifiNetwork networkRecord;
	private WifiNetworkList directoryRecord;
	private int rank = 1;
	/**
	 * Set to the current time whenever setRank is called.
	 */
	private long rankTime;
	private boolean roamingAlertShown = false;	
	private boolean rtnFalsePositive = false;	
	private boolean falsePositive = false;
	private boolean blackListedInPreAuth = false;	
	private boolean networkOutOfService = false;	
	private	ConfigHolder preAuthAction = null;
	private String captchaUrl;
	private String annotation = "";
	private NetworkAssessParams assessmentParams = null;
	/**
	 * -1 until setConfidence is called; toString shows it only for directory networks.
	 */
	private int confidence = -1;
	private boolean dirParamsAssessed = false;
	private boolean sendFalsePositiveRecord = false;
	
	/**
	 * Scans from the last character and stops at the first non-hex digit, so "0a1B" gives true and
	 * "0a1G" gives false; an empty string gives true, so callers check the length first.
	 */
	private static boolean isHexKey(String s)
	{
		for (int i = s.length()-1; i >= 0; --i) {
			char c = s.charAt(i);
			if (!((c >= '0' && c <= '9') 
				|| (c >= 'A' && c <= 'F')
				|| (c >= 'a' && c <= 'f'))) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Returns the text before the first dash, e.g. "PEAP-MSCHAPV2" gives "PEAP"; a protocol with
	 * no dash is returned whole.
	 */
	private static String firstSegment(String encryption)
	{
		String parts[];
		
		parts = encryption.split("-");
		return parts[0];
	}
	
	/**
	 * Returns the part after the dash only when there are exactly two parts: "PEAP-MSCHAPV2" gives
	 * "MSCHAPV2", while "TLS" or "A-B-C" give null.
	 */
	private static String secondSegment(String encryption)
	{
		String parts[];
		
		parts = encryption.split("-");
		if (parts.length == 2)
			return parts[1];
		return null;
	}
	 
	private static String expandIdentityTemplate(String identity, 
												 String userName,
												 String domainName,
												 String prefix,
												 String customerPrefix)
	{
		String expandedUserName;
		
		if (identity == null)
			return "";
		
		expandedUserName = identity.replace("%u", StringUtils.null2Empty(userName))
				       .replace("%a", StringUtils.null2Empty(customerPrefix))
			           .replace("%p", StringUtils.null2Empty(prefix))
				       .replace("%d", StringUtils.null2Empty(domainName));
		return expandedUserName;
	}
	
	/**
	 * Maps a security category to a decimal string of bit flags: "8021X" gives 4|8 = "12" and
	 * "EAP" gives 64|128|1024|2048 = "3264". Unknown categories map to "1", the same as "Open".
	 * The argument must be non-null.
	 */
	public static String android2ipassWifiEncryption(String security)
	{
	    String ipassEncryption;

	  	if (security.equals("Open"))
	  	  	ipassEncryption = "1";
	  	else if (security.equals("WEP"))
	  	   	ipassEncryption = "2";
	  	else if (security.equals("WPA"))
	  		ipassEncryption = "16";
	  	else if (security.equals("WPA2"))
	  		ipassEncryption = "512";
	  	else if (security.equals("8021X"))
	  		ipassEncryption = Integer.toString(Integer.valueOf("4").intValue() | Integer.valueOf("8").intValue());
	  	else if (security.equals("EAP"))
	  		ipassEncryption = Integer.toString(Integer.valueOf("64").intValue()
	  										| Integer.valueOf("128").intValue()
	  										| Integer.valueOf("1024").intValue()
	  										| Integer.valueOf("2048").intValue());
	  	else
	  		ipassEncryption = "1";
	  		
	  	return ipassEncryption;
	}
	
	/**
	 * Quotes are removed only when both ends are quotes and the string is longer than two
	 * characters, so "\"Cafe\"" gives "Cafe" while "\"\"" is returned unchanged. Null gives "".
	 */
	public static String stripSsidQuotes(String ssid)
	{
		if (StringUtils.isNullOrEmpty(ssid)) {
			ssid = "";                          
		} else {
			int len = ssid.length();
			if (len > 2
				&& ssid.charAt(0) == '"'
				&& ssid.charAt(len-1) == '"') {
				ssid = ssid.substring(1, len-1);
			}
		}
		
		return ssid;
	}

	public static String getScanResultSecurity(ScanResult scanResult)
	{	                   
		// The array runs from least to most specific, and the loop walks it backwards so the most
		// specific match wins. For example, "[WPA-PSK-CCMP][WPA2-PSK-CCMP]" gives "WPA2", and
		// "[WPA2-EAP-CCMP]" gives "EAP".
		String security = "Open";
		final String[] types = {"WEP", "WPA", "WPA2", "8021X", "EAP"};
		for (int i = types.length - 1; i >= 0; i--) {
			if (scanResult.capabilities.contains(types[i])) {
				security = types[i];
				break;
			}
		}
		return security;
	}
	
	/**
	 * Key management is checked before protocol, so an EAP or 802.1X configuration is never
	 * reported as WPA or WPA2. KeyMgmt.NONE counts as WEP only when a WEP group cipher is set and
	 * CCMP is not. The result uses the same strings as the security field so
	 * matchesWifiConfiguration can compare them.
	 */
	public static String getWifiConfigurationSecurity(WifiConfiguration wifiConfig)
	{
		String security;
		
		if (wifiConfig.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE)) {
			if (!wifiConfig.allowedGroupCiphers.get(WifiConfiguration.GroupCipher.CCMP)
				&& (wifiConfig.allowedGroupCiphers.get(WifiConfiguration.GroupCipher.WEP40)
				   || wifiConfig.allowedGroupCiphers.get(WifiConfiguration.GroupCipher.WEP104)))
				security = "WEP";
			else
				security = "Open";
		} else if (wifiConfig.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)) {
			security = "EAP";
		} else if (wifiConfig.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
			security = "8021X";
		} else if (wifiConfig.allowedProtocols.get(WifiConfiguration.Protocol.RSN)) {
			security = "WPA2";
		} else if (wifiConfig.allowedProtocols.get(WifiConfiguration.Protocol.WPA)) {
			security = "WPA";                                                                                            
		} else {
			OmLog.w(TAG, "Unknown security type from WifiConfiguration, falling back on open.");
			security = "Open";                                                                                            
		}
		
		return security;
	}
	
	/**
	 * Rebuilds the security part of wifiConfig from the security, password, passwordType and
	 * networkRecord fields. With null creds, as from updateWifiKey, the EAP branch sets only the
	 * cipher and protocol bits and leaves the enterprise settings untouched. A security string
	 * outside the known set leaves all five bit sets empty.
	 */
	private void applySecurity(WifiConfiguration wifiConfig, Credentials creds)
	{
		// Clearing every bit set first means switching from one security type to another leaves no
		// stale bits behind.
		wifiConfig.allowedAuthAlgorithms.clear();
		wifiConfig.allowedGroupCiphers.clear();
		wifiConfig.allowedKeyManagement.clear();
		wifiConfig.allowedPairwiseCiphers.clear();
		wifiConfig.allowedProtocols.clear();

		if (TextUtils.isEmpty(security)) {
			// This writes back to the field itself, so later hasSecurity and
			// matchesWifiConfiguration calls also treat the network as open.
			security = "Open";
			OmLog.w(TAG, "Empty security, assuming open");
		}
		
		if (security.equals("WEP")) {
			// wep key
			if (!TextUtils.isEmpty(password)) {
				if (passwordType == 0) {
					// Hex keys of 10, 26 or 58 digits are stored raw, and anything else is quoted
					// as ASCII; e.g. "0123456789" stays raw while "secret" becomes "\"secret\"".
					int len = password.length();
					// hex keys for WEP-40, WEP-104 and WEP-232
					if ((len == 10 || len == 26 || len == 58) &&
					    isHexKey(password)) {
						wifiConfig.wepKeys[0] = password;
					} else {
						wifiConfig.wepKeys[0] = convertToQuotedString(password);
					}
				} else {
					wifiConfig.wepKeys[0] = (passwordType == 1 ? convertToQuotedString(password) : password);
				}
			}
			// Only key slot 0 is filled, so the transmit key index must point at it.
			wifiConfig.wepTxKeyIndex = 0;
			
			// auth type
			wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
			
			wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

			// group ciphers
			wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
			wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
		} else if (security.equals("WPA") || security.equals("WPA2")) {
			// psk
			wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
			wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
			
			wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);

			wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
			wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
			
			wifiConfig.allowedProtocols.set(security.equals("WPA2") ? WifiConfiguration.Protocol.RSN : WifiConfiguration.Protocol.WPA);

			if (!TextUtils.isEmpty(password)) {
				// A 64-digit hex string is treated as a raw PSK; any other non-empty password is
				// quoted as a passphrase, e.g. "mypass" becomes "\"mypass\"".
				if (password.length() == 64 && isHexKey(password)) {
					// raw hex
					wifiConfig.preSharedKey = password;
				} else {
					// ascii
					wifiConfig.preSharedKey = convertToQuotedString(password);
				}
			}
		} else if (security.equals("8021X")) {
			// No password is applied in the 802.1X branch; only the cipher, key-management and
			// protocol bits are set.
			wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
			wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
			
			wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);

			wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
			wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
			wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.NONE);
			
			wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
			wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
		} else if (security.equals("EAP")) {
			wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
			wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
			
			wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);

			wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
			wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
			
			wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
			wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);


			// On SDK 18 and above the platform WifiEnterpriseConfig API is used; older releases go
			// through EnterpriseConfigHelper string fields instead.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
				String prefix = networkRecord.getPrefix();
				EapConfig  eapConfig = networkRecord.getEapConfig();
				String identity, anonymousIdentity, key;
				
				if (eapConfig != null && creds != null) {
					String userName = creds.getUsername();
					String domainName = creds.getDomain();
					String customerPrefix = creds.getCustomerPrefix();
					try {
						// Every setting is built on a new object and assigned to wifiConfig only
						// at the end, so any exception is logged and leaves the previous
						// enterpriseConfig in place.
						WifiEnterpriseConfig enterprise = new WifiEnterpriseConfig();															 															 
														
							identity = expandIdentityTemplate(eapConfig.getInnerIdentity(), 													
														userName,
														domainName,
														prefix,
														customerPrefix);             
					        enterprise.setIdentity(identity);
					        
					        anonymousIdentity = expandIdentityTemplate(eapConfig.getOuterIdentity(), 													
									userName,
									domainName,
									prefix,
									customerPrefix);             
			    			enterprise.setAnonymousIdentity(anonymousIdentity);
			    			
			    			key = creds.getPassword();
			    			enterprise.setPassword(key);
					        
					        // If the first protocol segment is none of PEAP, TTLS or TLS, no EAP
					        // method is set.
					        if (firstSegment(eapConfig.getProtocol()).equalsIgnoreCase("PEAP"))
					      	   enterprise.setEapMethod(WifiEnterpriseConfig.Eap.PEAP);
					        else if (firstSegment(eapConfig.getProtocol()).equalsIgnoreCase("TTLS"))
					        	enterprise.setEapMethod(WifiEnterpriseConfig.Eap.TTLS);
					        else if (firstSegment(eapConfig.getProtocol()).equalsIgnoreCase("TLS"))
					        	enterprise.setEapMethod(WifiEnterpriseConfig.Eap.TLS);
					        
					        // These three checks compare the whole second segment, ignoring case,
					        // so at most one of them can match; with no second segment, no phase 2
					        // method is set.
					        if ("MSCHAPV2".equalsIgnoreCase(secondSegment(eapConfig.getProtocol())))
					        	enterprise.setPhase2Method(WifiEnterpriseConfig.Phase2.MSCHAPV2);
					    		 													        
					        if ("MSCHAP".equalsIgnoreCase(secondSegment(eapConfig.getProtocol())))
					        	enterprise.setPhase2Method(WifiEnterpriseConfig.Phase2.MSCHAP);
					        
					        if ("PAP".equalsIgnoreCase(secondSegment(eapConfig.getProtocol())))
					        	enterprise.setPhase2Method(WifiEnterpriseConfig.Phase2.PAP);
					        	        
					        String certName = eapConfig.getCertificate();
							if (!StringUtils.isNullOrEmpty(certName)) {
								CertKey certKey = new CertKey(certName);
								// The CA certificate is attached only when the certificate manager
								// returns a valid entry that has a non-null X509 certificate.
								CertificateInfo certi = CertificateManager.getInstance().getValidCert(certKey);
								if(certi != null) {
				                    X509Certificate cert = certi.getX509Certificate();
				                    if (cert!= null) 
				                    	enterprise.setCaCertificate(cert);						
								}
							}		        			        	
					        wifiConfig.enterpriseConfig = enterprise; 					        	 
					}catch(Exception e) {
						OmLog.e(TAG, "Exception:", e.getMessage());           
					}															
				}
		   }
		   else {
				EnterpriseConfigHelper helper = 
					EnterpriseConfigHelper.getInstance();
				EapConfig eapConfig = networkRecord.getEapConfig();
				
				if (eapConfig != null && creds != null) {
					String userName = creds.getUsername();
					String domainName = creds.getDomain();
					String customerPrefix = creds.getCustomerPrefix();
					String prefix = networkRecord.getPrefix();

					// In the older path, the EAP method is the first protocol segment and phase 2
					// is written as "auth=" followed by the second segment.
					helper.setEnterpriseField("eap", firstSegment(eapConfig.getProtocol()), wifiConfig);
					helper.setEnterpriseField("phase2", "auth=" + secondSegment(eapConfig.getProtocol()), wifiConfig);
					
					helper.setEnterpriseField("anonymous_identity", 
											  expandIdentityTemplate(eapConfig.getOuterIdentity(), 													
													  				 userName,
													  				 domainName,
													  				 prefix,
													  				 customerPrefix),              
											  wifiConfig);
					
					helper.setEnterpriseField("identity",
											  expandIdentityTemplate(eapConfig.getInnerIdentity(), 													
													  				 userName,
													  				 domainName,
													  				 prefix,	
													  				 customerPrefix),              
											  wifiConfig);
					
					String certName = eapConfig.getCertificate();
					if (!StringUtils.isNullOrEmpty(certName)) {
						CertKey certKey = new CertKey(certName);
						// The older path passes the certificate manager's name for the valid
						// certificate, not the certificate object.
						helper.setEnterpriseField("ca_cert",
												  CertificateManager.getInstance().getValidCertUname(certKey),  
												  wifiConfig);
					}
	
					helper.setEnterpriseField("password", creds.getPassword(), wifiConfig);
				}
		   }
		} else if (security.equals("Open")) {
		   // Only KeyMgmt.NONE is needed for an open network because all other bits were cleared
		   // above.
		   wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		}
	}

	/**
	 * Adds quotes unless the string already starts and ends with one, so "a" becomes "\"a\"" and
	 * "\"a\"" is unchanged. Null or empty input gives "".
	 */
	public static String convertToQuotedString(String s)
	{
		if (TextUtils.isEmpty(s))
			return "";

		// add quotes unless it's already added
		int len = s.length() - 1;
		if (len >= 0 && (s.charAt(0) != '"' || s.charAt(len) != '"'))
			s = '"' + s + '"';
		
		return s;
	}

	public WifiNetwork()
	{
		super(NetworkType.WIFI);
		ssid = "";
		networkId = -1;
		hiddenSsid = false;
		connectionStatus = ConnectionStatus.DISCONNECTED;
	}
	
	/**
	 * Quote stripping is applied only on JELLY_BEAN_MR1 and later; on earlier SDKs the SSID is
	 * kept as given. Null strings become "" in both cases.
	 */
	public WifiNetwork(String ssid, String bssid, String capabilities, int signal, double frequency)
	{
		super(NetworkType.WIFI);
		if (App.getAndroidSdkVersion() >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			this.ssid = stripSsidQuotes(ssid);
		} else {
			this.ssid = StringUtils.null2Empty(ssid);
		}
		this.bssid = StringUtils.null2Empty(bssid);
		this.capabilities = StringUtils.null2Empty(capabilities);
		this.signal = signal;
		this.frequency = frequency;
		connectionStatus = ConnectionStatus.DISCONNECTED;
	}
	
	@Override
	public final int compareTo(Object other)
	{
		return compareTo((WifiNetwork)other);
	}
	
	/**
	 * Equal networks compare as 0, and preferred ones come before others. Otherwise SSIDs are
	 * compared ignoring case, so two access points with the same SSID also give 0 even though
	 * equals is false.
	 */
	public final int compareTo(WifiNetwork other)
	{
		if (equals(other))
			return 0;
		else if (preferred && !other.preferred)
			return -1;
		else if (!preferred && other.preferred)
			return 1;
		else
			return ssid.compareToIgnoreCase(other.ssid);
	}
	
	/**
	 * Fields are assigned one by one, so record, list and assessment objects are shared rather
	 * than duplicated. Of the superclass fields, only connectionStatus is copied, and a null
	 * argument does nothing.
	 */
	public final void copy(WifiNetwork copyFrom)
	{
		if (copyFrom != null) {
			authAccessType = copyFrom.authAccessType;
			altAccessType = copyFrom.altAccessType;
			annotation = copyFrom.annotation;
			authRecords = copyFrom.authRecords;
			bssid = copyFrom.bssid;
			capabilities = copyFrom.capabilities;
			captchaUrl = copyFrom.captchaUrl;
			extras = copyFrom.extras;
			confidence = copyFrom.confidence;
			configured = copyFrom.configured;
			connectionStatus = copyFrom.connectionStatus;
			authRecordIndex = copyFrom.authRecordIndex;
			offloaded = copyFrom.offloaded;
			frequency = copyFrom.frequency;
			hiddenSsid = copyFrom.hiddenSsid;
			preferred = copyFrom.preferred;
			blackListedInPreAuth = copyFrom.blackListedInPreAuth;
			dirParamsAssessed = copyFrom.dirParamsAssessed;
			falsePositive = copyFrom.falsePositive;
			networkOutOfService = copyFrom.networkOutOfService;
			roamingAlertShown = copyFrom.roamingAlertShown;
			rtnFalsePositive = copyFrom.rtnFalsePositive;
			networkId = copyFrom.networkId;
			assessmentParams = copyFrom.assessmentParams;
			networkRecord = copyFrom.networkRecord;
			directoryRecord = copyFrom.directoryRecord;
			preAuthAction = copyFrom.preAuthAction;
			priority = copyFrom.priority;
			rank = copyFrom.rank;
			rankTime = copyFrom.rankTime;
			security = copyFrom.security;
			sendFalsePositiveRecord = copyFrom.sendFalsePositiveRecord;
			signal = copyFrom.signal;
			ssid = copyFrom.ssid;
			uiSignalLevel = copyFrom.uiSignalLevel;
			password = copyFrom.password;
			passwordType = copyFrom.passwordType;
		}
	}
	
	@Override
	public final WifiNetwork clone()
	{
		// Builds an instance with the no-argument constructor and then fills it through copy, so
		// it shares copy's reference sharing.
		WifiNetwork copied = new WifiNetwork();
		
		copied.copy(this);
		return copied;
	}
	
	/**
	 * Resets only the scan identity fields; security, password, auth records and network record
	 * stay as they were.
	 */
	public final void clear()
	{
		ssid = "";
		bssid = "";
		capabilities = "";
		signal = -1;
		frequency = -1;
	}

	public final boolean isRoamingAlertShown()
	{
		return roamingAlertShown;
	}

	public final void setRoamingAlertShown(boolean shown)
	{
		roamingAlertShown = shown;
	}
	
	public final boolean isRTNFalsePostiveNetwork()
	{
		return rtnFalsePositive;
	}

	public final void setRTNFalsePostiveNetwork(boolean isRTNFalsePositive)
	{
		rtnFalsePositive = isRTNFalsePositive;
	}
	
	public final boolean isFalsePostiveNetwork()
	{
		return falsePositive;
	}
	
	public final void setPreAuthAction(ConfigHolder action)
	{
		preAuthAction = action;
	}
	
	public final ConfigHolder getPreAuthAction()
	{		
		return preAuthAction;
	}
		
	public final void setFalsePostiveNetwork(boolean isFalsePositive)
	{
		falsePositive = isFalsePositive;
	}
	
	public final boolean isBlackListedInPreAuth()
	{
		return blackListedInPreAuth;
	}

	public final void setBlackListedInPreAuth(boolean isBlackListed)
	{
		blackListedInPreAuth = isBlackListed;
	}
	
	public final boolean isNetworkOutOfService()
	{
		return networkOutOfService;
	}

	public final void setNetworkOutOfService(boolean isOutOfServiceNetwork)
	{
		networkOutOfService = isOutOfServiceNetwork;
	}
	public final void setBssid(String bssid)
	{
		// Once bssid is "any" it is kept as is, so scan updates cannot narrow it to one access
		// point.
		if (!this.bssid.equals("any")) {
			this.bssid = StringUtils.null2Empty(bssid);
		}		
	}
	
	public final void setSsid(String ssid)
	{
		this.ssid = StringUtils.null2Empty(ssid);
	}

	public final void setSignal(int signal)
	{
		// Readings below -100 become -99, not -100; e.g. -105 is stored as -99.
		if (signal < -100) {
			signal = -99;
		}
		this.signal = signal;
	}
	
	public final void setPassword(String password)
	{
		// Type 0 lets applySecurity decide between a raw hex key and a quoted one.
		setPassword(password, 0);
	}

	public final void setPassword(String password, int type)
	{
		this.password = password;
		this.passwordType = type;
	}
	
	public final void setSecurity(String security)
	{
		this.security = StringUtils.null2Empty(security);
	}
		
	public final boolean hasSecurity()
	{
		// This is a substring test, so empty security or any value containing "Open" counts as
		// unsecured.
		return security != null
			&& security.length() > 0
			&& !security.contains("Open");
	}
	
	public final boolean requiresPsk()
	{
		// True for "WEP", "WPA" and "WPA2", and false for "Open", "8021X" and "EAP".
		return security != null
				&& (security.contains("WPA")
					|| security.contains("WPA2")
					|| security.contains("WEP"));
	}

	public final boolean supportsPsk()
	{
		// Reads the raw scan capabilities rather than the security field, e.g. "[WPA2-PSK-CCMP]"
		// gives true.
		return capabilities.contains("PSK")
				|| capabilities.contains("[WEP]");
	}

	public final boolean pskDefined()
	{
		return password != null
		&& password.length() > 0;
	}
	public final boolean ssidDefined()
	{
		return ssid != null
		&& ssid.length() > 0;
	}
	
	public final void setConfigured(boolean configured)
	{
		if (this.configured != configured) {
			this.configured = configured;
		}
	}
	
	public final boolean requiresAuthentication()
	{
		
		// Matches the auth method by a two-letter prefix, ignoring case, or by full equality with
		// the EAP auth method, then returns false for exclusive networks. networkRecord's auth
		// method must be non-null.
		boolean requires = 	(networkRecord != null)
							&&	
							((networkRecord.getAuthMethod().regionMatches(true,  0, "GI", 0, 2)) ||
							 (networkRecord.getAuthMethod().regionMatches(true,  0, "DS", 0, 2)) ||
							 (networkRecord.getAuthMethod().regionMatches(true,  0, "FH", 0, 2)) || 
							 (networkRecord.getAuthMethod().regionMatches(true,  0, "GC", 0, 2)) || 
							 (networkRecord.getAuthMethod().regionMatches(true,  0, "CG", 0, 2)) || 
							 (networkRecord.getAuthMethod().compareToIgnoreCase(EapConfig.getAuthenticationMethod()) == 0));
		return requires && !isExclusive();
	}
	//checks if a network requires credentials to be collected store it and proceed with authentication. 
	public final boolean requiresCredentials()
	{
		
		// Uses fewer prefixes than requiresAuthentication, since DS and FH are not included, and
		// it ignores the exclusive flag.
		boolean requires = 	    (networkRecord != null) && 
								 ((networkRecord.getAuthMethod().regionMatches(true, 0, "GI", 0, 2)) || 
								  (networkRecord.getAuthMethod().regionMatches(true, 0, "GC", 0, 2)) ||
								  (networkRecord.getAuthMethod().regionMatches(true, 0, "CG", 0, 2)) || 		
								  (networkRecord.getAuthMethod().compareToIgnoreCase(EapConfig.getAuthenticationMethod()) == 0));
		return requires;              
	}
	
	public final boolean isExclusive()
	{
		return authRecords.isExclusive();
	}
	
	public final void setExclusive(boolean exclusive)
	{
		authRecords.setExclusive(exclusive);
	}
	
	public final void updateFromScanResult(ScanResult scanResult)
	{
		// Order matters: setBssid keeps an "any" value, and security is worked out from the scan
		// capabilities before the raw capabilities are stored.
		setSsid(scanResult.SSID);
		// -1 becomes -2 to mark the network as updated from a scan
		if (networkId == -1) {
			networkId = -2;
		}
		setBssid(scanResult.BSSID);
		setSignal(scanResult.level);
		setSecurity(getScanResultSecurity(scanResult));
		capabilities = scanResult.capabilities;
	}
	
	public final void setNetworkId(int id)
	{
		networkId = id;
	}

	public final void setNetworkRecord(za.sollaRex.OpenMobile.config.WifiNetwork nwRecord)
	{
		// Null is ignored, so the previous record and its access types remain.
		if (nwRecord != null) {
			networkRecord = nwRecord;
			refreshAccessTypes();
		}
	}

	public final boolean isSsidSame(WifiConfiguration wifiConfig)
	{
		boolean same;
		
		if (wifiConfig != null && wifiConfig.SSID != null) {
			// The configuration stores the SSID in quotes, so ssid "Cafe" matches a config SSID of
			// "\"Cafe\"" only.
			same = wifiConfig.SSID.equals('"' + ssid + '"');
		} else {
			same = false;
			OmLog.e(TAG, "config/ssid is null");
		}
		
		return same;
	}

	public final boolean isSsidSame(WifiNetwork network)
	{
		boolean same;
		
		if (network != null && network.ssid != null) {
			// Exact, case-sensitive comparison of the unquoted SSIDs.
			same = network.ssid.equals(ssid);
		} else {
			same = false;
			OmLog.e(TAG, "config/ssid is null");
		}
		
		return same;
	}

	public final boolean matchesWifiConfiguration(WifiConfiguration config)
	{
		String configSecurity = getWifiConfigurationSecurity(config);
		// Both the SSID and the security category must match; e.g. a WPA_PSK config with RSN gives
		// "WPA2" and matches only when security is "WPA2".
		return (isSsidSame(config) && configSecurity.equals(security));
	}

	public final void updateWifiConfiguration(WifiConfiguration wifiConfig, Credentials creds)
	{
		wifiConfig.priority = priority;
		wifiConfig.hiddenSSID = hiddenSsid;
		// SSID must be quoted before it goes to the platform; creds are only used by the EAP
		// branch of applySecurity.
		wifiConfig.SSID = convertToQuotedString(ssid);
		wifiConfig.networkId = networkId;
		applySecurity(wifiConfig, creds);
	}
	
	public final void updateWifiKey(WifiConfiguration wifiConfig)
	{
		// Passing null creds refreshes keys and cipher bits without rebuilding the enterprise
		// settings.
		applySecurity(wifiConfig, null);
	}
	
	@Override
	public final String toString()
	{
		StringBuilder info = new StringBuilder(128);
		
		info.append(ssid)
			.append('(')
			.append(bssid)
			.append("): lvl=")
			.append(signal)
			.append(" freq=")
			.append(frequency)
			.append(" cap=")
			.append(capabilities);
		
		// Confidence is shown only for networks where assessment applies, meaning non-exclusive
		// directory networks.
		if (isAssessSupported()) {
			info.append(" confidence=").append(confidence);
		}
		return info.toString();
	}
	
	@Override
	public final boolean equals(Object obj)
	{
		if (!(obj instanceof WifiNetwork))
			return false;
		WifiNetwork other = (WifiNetwork)obj;
		// Compares case-sensitively and ignores security, so the same SSID and BSSID with
		// different security are still equal.
		return ssid.equals(other.ssid) && bssid.equals(other.bssid);
	}
	
	@Override
	public final int hashCode()
	{
		// Built from the same two fields as equals, so equal objects always get equal hashes.
		return ssid.hashCode() * bssid.hashCode();
	}
		
	public final String getSSID()
	{
		return ssid;
	}
	public final String getDisplayName(){
		return ssid;
	}
	public final boolean isDirectoryNetwork()
	{
		// False for networks with no record, records from any other source, and exclusive
		// networks.
		return ((this.networkRecord != null) && 
				(this.networkRecord.getSource() == NetworkSource.DIRECTORY) && !this.isExclusive());
	}
	
	public final String getBSSID()
	{
		return bssid;
	}
	
	public final int getRank()
	{
		return rank;
	}

	public final void setRank(int rank)
	{		
		this.rank = rank;
		// Records when the rank was last set, whatever the new value is.
		rankTime = System.currentTimeMillis();
	}

	public final boolean hasNextEnabledAuthRecord() 
	{
		// Only looks ahead; authRecordIndex is not changed.
		return (nextEnabledIndex() < authRecords.size());
	}

	public final AuthRecord getNextEnabledAuthRecord()
	{
		// Given records [enabled, disabled, enabled] and an index of -1, the first call moves to 0
		// and the next call to 2. When no enabled record remains, the index stays where it is and
		// that record is returned again, so callers check hasNextEnabledAuthRecord first.
		int nextIndex = nextEnabledIndex();
		if(nextIndex < authRecords.size()) {
			authRecordIndex = nextIndex;
		}
		AuthRecord nextAuthRecord = authRecords.get(authRecordIndex);
		// Switching networkRecord here changes what requiresAuthentication, getAuthMethod and
		// applySecurity see.
		networkRecord  = nextAuthRecord.getNwRecord();
		refreshAccessTypes();
		return nextAuthRecord;
	}
	
	public final AuthRecord getCurrentAuthRecord() 
	{
		// Any out-of-range index, including -1 before iteration starts, falls back to the first
		// record.
		if ( (authRecordIndex >= 0 && authRecordIndex < authRecords.size()) ) {
			return authRecords.get(authRecordIndex);
		} else {
			return authRecords.get(0);
		}
	}	
	
	private int nextEnabledIndex() 
	{
		// Starts after the current index and returns authRecords.size() when no enabled record
		// follows.
		int nextIndex = authRecordIndex + 1;
		
		while(nextIndex < authRecords.size())
		{
			if(authRecords.get(nextIndex).isEnabled()) {
				break;
			}
			nextIndex++;
		}
		return nextIndex;
	}
	
	public final boolean isAssessSupported()
	{
		return isDirectoryNetwork();
	}
	
	public final void setAnnotation(String annotation)
	{
	    this.annotation = annotation;
	}

	public final String getAnnotation()
	{
		// Exclusive networks always report an empty annotation, whatever has been set.
		if(isExclusive()) { 
			return "";
		}else {
		      return annotation;
		}
	}
	
	public final void setConfidence(int confidence)
	{
		this.confidence = confidence;
	}
	
	public final String getOverallConfidence()
	{
		// Decimal form of confidence, which is "-1" until setConfidence is called.
		String conf = Integer.toString(confidence);
		
		return conf;	
	}
	
	public final NetworkAssessParams setAssessmentParams(NetworkAssessParams assessmentParams)
	{
		this.assessmentParams = assessmentParams;
		return assessmentParams;
	}
	
	public final NetworkAssessParams getAssessmentParams()
	{
		return assessmentParams;
	}
	
	public final boolean disableAutoConnect()
	{
		// Constant false, so isAutoConnectable depends only on the record's source and auth
		// method.
		return false;
	}
		
	public final boolean showAsDisabled()
	{
		return false;
	}
	
	public final boolean isAutoConnectable()
	{
		// Needs a non-null networkRecord. Unlike requiresAuthentication, the prefix checks here
		// are case-sensitive.
		return (networkRecord.getSource() == NetworkSource.DIRECTORY
				&&
				!networkRecord.getAuthMethod().startsWith("GC")
				&&
				!networkRecord.getAuthMethod().startsWith("CG")
				&&
				!showAsDisabled()
				&&
				!disableAutoConnect());
	}

	public final String getDirConfidence()
	{
		// Needs a non-null networkRecord; returns the record's INPR value as a decimal string.
		int INPR = networkRecord.getINPR();
		String dirConfidence = Integer.toString(INPR);
		return dirConfidence;
	}
	
	public final String getDirID()
	{
		String nodeId = "";
		boolean isSupportedAuthNetwork = false;
		
		if (networkRecord != null) {
			// The directory id is returned only for networks that need authentication or whose
			// record is personal; otherwise the result is "".
			if ((this.requiresAuthentication()) || (this.networkRecord.isPersonal())) {
				isSupportedAuthNetwork = true;
			} else {
				OmLog.i(TAG, "not a supported auth network");
			}
			if (isSupportedAuthNetwork) {
				nodeId = networkRecord.getDirectoryId();
			}
		}
		
		return nodeId;
	}
	
	public final String getHistoryAvailability()
	{		
		String historyAvail = "none";
		
		// Entries are checked in order. The first success whose status code is not 14407 gives
		// "positive" and ends the loop, while a failure sets "negative" but the loop goes on. So
		// [failure, success] gives "positive", and a failure after only code-14407 successes gives
		// "negative".
		if ( assessmentParams != null && assessmentParams.clientHistory != null &&
		assessmentParams.clientHistory.connectionHistoryCount > 0) {
			for (int i = 0; i<assessmentParams.clientHistory.connectionHistory.size(); i++) {
				NetworkAssessParams.ClientHistory.ConnectionHistory conHist = assessmentParams.clientHistory.connectionHistory.get(i);
				if (conHist.connectionStatus == 1 && conHist.connectionStatusCode != 14407) {
					historyAvail = "positive";
					break;
				} else if (conHist.connectionStatus == 0) {
					historyAvail = "negative";
				}
			}
		}
		return historyAvail;
	}
	
	public final String getHotspotAvailability()
	{
		String hotspot = "none";
		
		if ( assessmentParams != null ) {
			// Only the sign of geocodeInfo is used: positive gives "yes", negative gives "no", and
			// zero leaves "none".
			if (assessmentParams.geocodeInfo > 0) {
				hotspot = "yes"; 
			} else if (assessmentParams.geocodeInfo < 0) {
				hotspot = "no";
			}
		}
		return hotspot;
	}
	
	public final String getHotspotListing()
	{
		String hotspotInfo = "none";
		
		if ( assessmentParams != null ) {
			// Each flag counts only when it equals 1; both set gives "both".
			if (assessmentParams.blackList == 1 && assessmentParams.whiteList == 1 ) {
				hotspotInfo = "both"; 
			} else if (assessmentParams.blackList == 1) {
				hotspotInfo = "blacklist";
			} else if (assessmentParams.whiteList == 1) {
				hotspotInfo = "whitelist";
			}
		}
		return hotspotInfo;
	}
		
	public final String getCaptchaURL() 	
	{
		return captchaUrl;
	}	
	
	public final void setCaptchaURL(String captcha) 	
	{
		captchaUrl = captcha;
	}   
	
	public final boolean isDirParamsAssessed()	
	{
		return dirParamsAssessed;
	}
	
	public final void setDirParamsAssessed(boolean befDirParamsAssessed)
	{
		dirParamsAssessed = befDirParamsAssessed;
	}
	
	public final int getConfidence()
	{
		return confidence;
	}
	
	public final void setUISignalLevel(int level)
	{
		uiSignalLevel = level;
	}
	
	public final void loadDirectoryRecord(Context context)
	{
		// ssid and security must already be set, since they are the lookup key for the directory
		// entry.
		IpassNwListCache nwListCache = IpassNwListCache.getInstance(context);
		directoryRecord = nwListCache.getNetworkRecord(ssid, security);
		authRecords = AuthRecordBuilder.getInstance().buildAuthRecords(directoryRecord);
		BlacklistNetworkStore blacklist = BlacklistNetworkStore.getInstance(context);
		boolean isManualLoginNetwork = blacklist.isManualLoginNetwork(ssid, bssid);
		// The exclusive flag is set from the manual-login store, keyed by ssid and bssid, before
		// the first record is loaded.
		authRecords.setExclusive(isManualLoginNetwork);
		loadNetworkRecord();	
	}
	
	private void loadNetworkRecord() 
	{
		// Takes the first auth record only and does not move authRecordIndex. The stored password
		// is replaced only when the record has a non-empty security key.
		if (authRecords.size() > 0 && authRecords.get(0)!= null) {
			networkRecord = authRecords.get(0).getNwRecord();
			if (networkRecord.getSecurityKey() != null && networkRecord.getSecurityKey().length() > 0)
				password = networkRecord.getSecurityKey();
			refreshAccessTypes();
		} else {
			OmLog.i(TAG, "Not a OMC managed network");
		}	
	}
	
	private void refreshAccessTypes() 
	{
		// Requires a non-null networkRecord; both types are recomputed together so they always
		// describe the same record.
		authAccessType = NetworkUtil.getAccessType(this.networkRecord.getAuthMethod());
		altAccessType = NetworkUtil.getAccessType(this.networkRecord.getAltAuthMethod());			
	}
	
	public final ProviderType getAccessType()
	{
		// Returns Other when there is no record, which is different from the initial Unknown
		// value.
		if (networkRecord == null) {
			return ProviderType.Other;
		} else {
			return authAccessType;
		}
	}

	public final String getAuthMethod()
	{	
		return (networkRecord != null) ? networkRecord.getAuthMethod() : "";
	}
	
	public final AuthRecordList getAuthRecords()
	{
		return authRecords;
	}
	
	public final void resetAuthRecordIteration()
	{
		// Order: the index goes back to -1, the first record is reloaded, and then every record is
		// enabled again, which undoes skipCurrentNwRecord and setOffloadingState.
		authRecordIndex = -1;
		loadNetworkRecord();
		authRecords.enableAllRecords();
		OmLog.i(TAG, ssid  + ": AuthRecords Iteration has been reset...");
	}
	
	/*
	 * To skip the current AuthRecord, disable all the rest of the records with the same NetworkRecord 
	 */
	public final void skipCurrentNwRecord()
	{
		// Only records after the current index are disabled, and they are matched by object
		// identity. E.g. with records [A1, B1, A2] at index 0, A2 is disabled and B1 stays
		// enabled.
		za.sollaRex.OpenMobile.config.WifiNetwork currentNwRecord = getCurrentAuthRecord().getNwRecord();
		for (int i = authRecordIndex + 1; i < authRecords.size(); i++) { 
			AuthRecord authRecord = authRecords.get(i);
			if (authRecord.getNwRecord() == currentNwRecord) {
				authRecord.setEnabled(false);
			}
		}
	}
	
	public final void setOffloadingState(boolean offload)
	{
		// Passing false does nothing; records skipped earlier come back only through
		// resetAuthRecordIteration.
		if (offload) {
			authRecords.skipNonOffloadRecords();
		}
	}
	
	public final boolean getSendFalsePositiveRecord() 
	{
		return sendFalsePositiveRecord ;
	}
	
	public final void setSendFalsePositiveRecord(boolean bSet)
	{
		sendFalsePositiveRecord = bSet;
	}
}
