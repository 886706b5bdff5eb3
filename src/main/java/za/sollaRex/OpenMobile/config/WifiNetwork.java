/*
 * A serializable record for one Wi-Fi network: SSID, prefix and suffix, auth methods, security
 * mode and key, source, priority, directory id, optional EAP settings, and comma-split prefix and
 * suffix lists. Setters fill it field by field, clone builds an independent copy, and toString
 * renders it for logs. Whether forced auto-connect is on is read from the directory record in
 * Config, not from the local field.
 */
package za.sollaRex.OpenMobile.config;

import java.io.Serializable;
import java.util.Arrays;

import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.NumberParser;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;

public final class WifiNetwork implements Serializable {
	/**
	 * Set to the current time in milliseconds by both constructors and by updateAccessTime; clone
	 * carries it over unchanged.
	 */
	private long accessTime;
	private int priority;

	private String altAuthMethod;
	private EapConfig eapConfig;
	private String authMethod;
	private String prefix;
	private String securityMode;
	private String securityKey;
	private String ssid;

	private NetworkSource source;
	private String suffix;
	private boolean gatewayReturnedUrlFlag;
	private String localContentUrl;
	private boolean enabled;
	/**
	 * Kept as raw text; getINPR converts it to a number on each call.
	 */
	private String inpr;

	/**
	 * Null when unset or when the setter got a blank string; otherwise holds the raw comma-split
	 * pieces.
	 */
	private String[] supportedPrefixList;
	private String[] supportedSuffixList;
	/**
	 * Only copied by clone and printed by toString; isForcedAutoConnectEnabled does not read it.
	 */
	private String forcedAutoConnect;
	private String directoryId;
	private String commonRateSelector;

	public WifiNetwork() {
		this.gatewayReturnedUrlFlag = false;
		this.localContentUrl = "";
		this.inpr = null;
		this.enabled = true;
		updateAccessTime();
	}

	/**
	 * Applies the same defaults as the no-argument constructor, then the given values; the EAP
	 * settings stay null and both supported lists start null.
	 */
	public WifiNetwork(String ssid, String prefix, String suffix,
			String authMethod, String altAuthMethod, String securityMode,
			String securityKey, NetworkSource source, int priority,
			String directoryId) {
		this.gatewayReturnedUrlFlag = false;
		this.localContentUrl = "";
		this.inpr = null;
		this.enabled = true;
		updateAccessTime();
		this.ssid = ssid;
		this.prefix = prefix;
		this.suffix = suffix;
		this.authMethod = authMethod;
		this.altAuthMethod = altAuthMethod;
		this.securityMode = securityMode;
		this.securityKey = securityKey;
		this.source = source;
		this.priority = priority;
		this.directoryId = directoryId;
		this.supportedPrefixList = null;
		this.supportedSuffixList = null;
	}

	/**
	 * Sorts a copy so the stored array keeps its order; null or empty input gives "[]". For {"b",
	 * "a"} the result is "[a, b]", so the same members in any order print alike.
	 */
	private static String toSortedString(String[] values) {
		String outputStr = "[]";
		if ((values != null) && (values.length > 0)) {
			values = Arrays.copyOf(values,
					values.length);
			Arrays.sort(values);
			outputStr = Arrays.toString(values);
		}
		return outputStr;
	}

	/**
	 * Builds the copy through the default constructor, then overwrites every field, including the
	 * access time, so the copy keeps the original's timestamp. The EAP settings get a new object
	 * with the validation flag copied, while the prefix and suffix arrays are shared with the
	 * original; the setters replace those arrays rather than alter them.
	 */
	protected final WifiNetwork clone() {
		WifiNetwork wifiNetworkRecord = new WifiNetwork();
		wifiNetworkRecord.ssid = this.ssid;
		wifiNetworkRecord.prefix = this.prefix;
		wifiNetworkRecord.suffix = this.suffix;
		wifiNetworkRecord.securityMode = this.securityMode;
		wifiNetworkRecord.securityKey = this.securityKey;
		wifiNetworkRecord.authMethod = this.authMethod;
		wifiNetworkRecord.altAuthMethod = this.altAuthMethod;
		wifiNetworkRecord.accessTime = this.accessTime;
		wifiNetworkRecord.priority = this.priority;
		wifiNetworkRecord.source = this.source;
		wifiNetworkRecord.directoryId = this.directoryId;
		wifiNetworkRecord.forcedAutoConnect = this.forcedAutoConnect;
		if (this.eapConfig != null) {
			wifiNetworkRecord.eapConfig = new EapConfig(
					this.eapConfig.protocol, this.eapConfig.innerIdentity,
					this.eapConfig.outerIdentity, this.eapConfig.certificate);
			wifiNetworkRecord.eapConfig
					.setValidateServerCertificate(this.eapConfig
							.getIsValidateServerCertificate());
		} else {
			wifiNetworkRecord.eapConfig = null;
		}
		wifiNetworkRecord.gatewayReturnedUrlFlag = this.gatewayReturnedUrlFlag;
		wifiNetworkRecord.localContentUrl = this.localContentUrl;
		wifiNetworkRecord.inpr = this.inpr;
		wifiNetworkRecord.supportedPrefixList = this.supportedPrefixList;
		wifiNetworkRecord.supportedSuffixList = this.supportedSuffixList;
		wifiNetworkRecord.commonRateSelector = this.commonRateSelector;
		wifiNetworkRecord.enabled = this.enabled;
		return wifiNetworkRecord;
	}

	public final String getAltAuthMethod() {
		return this.altAuthMethod;
	}

	/**
	 * Joins five fields with colons, printing null as "null"; prefix "a", suffix "b", auth "c",
	 * mode "0" and key "k" give "a:b:c:0:k".
	 */
	public final String getAuthInfo() {
		return String.format("%s:%s:%s:%s:%s", new Object[] { this.prefix,
				this.suffix, this.authMethod, this.securityMode,
				this.securityKey });
	}

	public final String getAuthMethod() {
		return this.authMethod;
	}

	public final String getCommonRateSelector() {
		return this.commonRateSelector;
	}

	public final String getDirectoryId() {
		return this.directoryId;
	}

	public final EapConfig getEapConfig() {
		return this.eapConfig;
	}

	public final boolean getGatewayReturnedURLFlag() {
		return this.gatewayReturnedUrlFlag;
	}

	/**
	 * Returns -1 if the value is null or empty.
	 */
	public final int getINPR() {
		int inpr = -1;
		if (!StringUtils.isNullOrEmpty(this.inpr))
			inpr = NumberParser.getInteger(this.inpr);
		return inpr;
	}

	public final String getLocalContentURL() {
		return this.localContentUrl;
	}

	public final String getPrefix() {
		return this.prefix;
	}

	public final int getPriority() {
		return this.priority;
	}

	public final String getSecurityKey() {
		return this.securityKey;
	}

	public final String getSortedPrefixListStrRepresentation() {
		return toSortedString(this.supportedPrefixList);
	}

	public final String getSortedSuffixListStrRepresentation() {
		return toSortedString(this.supportedSuffixList);
	}

	public final NetworkSource getSource() {
		return this.source;
	}

	public final String getSsid() {
		return this.ssid;
	}

	public final String getSuffix() {
		return this.suffix;
	}

	public final String[] getSupportedPrefixList() {
		return this.supportedPrefixList;
	}

	public final String[] getSupportedSuffixList() {
		return this.supportedSuffixList;
	}

	/**
	 * Parses the security mode and tests it against the mask 0xccc; any shared bit gives true.
	 * "2048" gives 2048 & 0xccc = 2048, so true; "1" gives 0, so false. A null or non-numeric mode
	 * makes the parse throw NumberFormatException, which is caught and yields false.
	 */
	public final boolean is8021X() {
		boolean returnValue = false;
		try {
			if ((Integer.valueOf(this.securityMode).intValue() & 0xccc) > 0)
				returnValue = true;
		} catch (NumberFormatException e) {
		}
		return returnValue;
	}

	/**
	 * Looks up the record for this network's directory id in the Config singleton and returns its
	 * flag, so Config needs a record for that id.
	 */
	public final boolean isForcedAutoConnectEnabled() {
		return Config.getInstance(App.getContext()).getDirectoryRecord(getDirectoryId())
				.getForcedAutoConnect();
	}

	/**
	 * A null or empty auth method counts as personal; any other value, even whitespace, does not.
	 */
	public final boolean isPersonal() {
		return (this.authMethod == null) || (this.authMethod.length() == 0);
	}

	public final void setAuthMethod(String authMethod) {
		this.authMethod = authMethod;
	}

	public final void setCommonRateSelector(String commonRateSelector) {
		this.commonRateSelector = commonRateSelector;
	}

	public final void setDirectoryId(String directoryId) {
		this.directoryId = directoryId;
	}

	public final void setEapConfig(EapConfig eapConfig) {
		this.eapConfig = eapConfig;
	}

	public final void setForcedAutoConnect(String forcedAutoConnect) {
		this.forcedAutoConnect = forcedAutoConnect;
	}

	/**
	 * Logs the raw value, then sets the flag only for a case-insensitive "true"; any other text
	 * clears it, and a null value throws on the comparison after logging.
	 */
	public final void setGatewayReturnedURLFlag(String value) {
		OmLog.i("OM.WiFiNetwork","gateway returned url bool is set to " + value);
		this.gatewayReturnedUrlFlag = value.equalsIgnoreCase("TRUE");
	}

	public final void setINPR(String scannedPreemptionResourceRecord) {
		this.inpr = scannedPreemptionResourceRecord;
	}

	public final void setLocalContentURL(String sessionLoginUrl) {
		this.localContentUrl = sessionLoginUrl;
	}

	public final void setPrefix(String networkPrefix) {
		this.prefix = networkPrefix;
	}

	public final void setPriority(int preference) {
		this.priority = preference;
	}

	public final void setSecurityKey(String securityKey) {
		this.securityKey = securityKey;
	}

	public final void setSecurityMode(String securityType) {
		this.securityMode = securityType;
	}

	public final void setSource(NetworkSource source) {
		this.source = source;
	}

	public final void setSsid(String networkSSID) {
		this.ssid = networkSSID;
	}

	public final void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	/**
	 * A blank string clears the list to null; otherwise the string is split on commas without
	 * trimming, so "a, b," becomes ["a", " b"] because split drops trailing empty pieces.
	 */
	public final void setSupportedPrefixList(String prefixList) {
		if (prefixList.trim().length() > 0)
			this.supportedPrefixList = prefixList.split(",");
		else
			this.supportedPrefixList = null;
	}

	/**
	 * Follows the same rule as the prefix setter.
	 */
	public final void setSupportedSuffixList(String suffixList) {
		if (suffixList.trim().length() > 0)
			this.supportedSuffixList = suffixList.split(",");
		else
			this.supportedSuffixList = null;
	}

	public final String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("\nWifiNetworkRecord [");
		buffer.append("\n   Prefix               = ").append(this.prefix);
		buffer.append("\n   Suffix               = ").append(this.suffix);
		buffer.append("\n   Security             = ").append(this.securityMode);
		buffer.append("\n   AuthMethod           = ").append(this.authMethod);
		buffer.append("\n   AltAuthMethod        = ")
				.append(this.altAuthMethod);
		buffer.append("\n   SecurityKey          = ").append(this.securityKey);
		buffer.append("\n   ForcedAutoconnect    = ").append(this.forcedAutoConnect);
		buffer.append("\n   IsEnabled            = ").append(this.enabled);
		buffer.append("\n   INPR    = ").append(StringUtils.isNullOrEmpty(this.inpr) ? "" : this.inpr);
		buffer.append("\n   SupportedPrefixList  = ").append(getSortedPrefixListStrRepresentation());
		buffer.append("\n   SupportedSuffixList  = ").append(getSortedSuffixListStrRepresentation());
		// EAP details are appended only when settings exist and the security mode parses to
		// exactly 2048.
		if ((this.eapConfig != null) && (Integer.valueOf(this.securityMode).intValue() == 2048))
			buffer.append(this.eapConfig.toString());
		buffer.append("\n]");
		return buffer.toString();
	}

	/**
	 * Also called by both constructors.
	 */
	public final void updateAccessTime() {
		this.accessTime = System.currentTimeMillis();
	}
}
