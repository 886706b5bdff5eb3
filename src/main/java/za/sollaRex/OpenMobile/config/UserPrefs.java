package za.sollaRex.OpenMobile.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import za.sollaRex.OpenMobile.security.CredentialType;
import za.sollaRex.OpenMobile.Util.HexCodec;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.SharedKeyCrypto;
import za.sollaRex.OpenMobile.Util.StringUtils;

public final class UserPrefs {

	public static final int AUTO_CONNECT_FALSE = 0;

	public static final int AUTO_CONNECT_TRUE = 1;

	public static final int AUTO_CONNECT_NONE = 2;

	private static final String ACTIVATION_EMAIL = "ACTIVATION_EMAIL";

	private static final String CRED_TYPE = "CRED_TYPE";

	private static final String RTN_ENABLE_STATE = "rtn_enable_state";

	public static final String GCM_PREFERENCE = "gcmPreference";

	/**
	 * Set only by the constructor. readMdsUsageLimit is static but reads this field, so it needs
	 * an instance to exist first.
	 */
	static SharedPreferences prefs = null;

	/**
	 * In case of first offline data download after power on, this flag should be
	 * set.
	 */
	private static final String FIRST_OFFLINE_DL_AFTER_POWER_ON = "first_offline_dl_after_power_on";

	private static UserPrefs instance;

	/**
	 * {@link Context} is needed to create {@link SharedPreferences}
	 */
	private static Context context;

	private PasswordStore passwordStore;

	private String[] gcmTransIds;

	private boolean debugging = false;

	private boolean testProfile = false;

	// private constructor prevents instantiation
	private UserPrefs() {
		// Needs the static context, which getInstance assigns before calling this constructor.
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		passwordStore = PasswordStore.getInstance(context);

		// These are read once per instance. Only setDebug and setTestProfileMode keep them in
		// sync; writes made through getEditor or clearPrefs leave them stale.
		debugging = prefs.getBoolean("debugging", false);
		testProfile = prefs.getBoolean("test_profile", false);

		// migrate the old boolean auto_connect pref to auto_connect_new
		if (!prefs.contains("auto_connect_new")) {
			int autoConnect = AUTO_CONNECT_NONE;
			SharedPreferences.Editor ePrefs = prefs.edit();

			if (prefs.contains("auto_connect")) {
				autoConnect = prefs.getBoolean("auto_connect", false) ? AUTO_CONNECT_TRUE : AUTO_CONNECT_FALSE;
			}

			ePrefs.putInt("auto_connect_new", autoConnect);
			ePrefs.commit();

		}
	}

	/**
	 * The limit may be stored as a float or as an int. getFloat throws ClassCastException on an
	 * int entry, so the int is read next. Any further failure leaves the default of 4.
	 */
	private static float readMdsUsageLimit() {
		float mdsUsageLimit = (float) 4;
		try {
			mdsUsageLimit = prefs.getFloat("mds_usage_limit", (float) 4);
		} catch (java.lang.ClassCastException e) {
			OmLog.error("OM.UserPref", e.getMessage());
			try {
				mdsUsageLimit = (float) prefs.getInt("mds_usage_limit", 4);
			} catch (Exception e2) {
				// something is wrong with mds_usage_limit pref, use default value 4.
				OmLog.error("OM.UserPref", e2.getMessage());
			}
		}

		return mdsUsageLimit;
	}

	/**
	 * Gets {@link UserPrefs} instance that is used to store and read
	 * preferences.
	 * 
	 * @param applicationContext
	 *            to create {@link SharedPreferences} instance.
	 * @return instance of {@link UserPrefs}.
	 */
	public static synchronized UserPrefs getInstance(Context applicationContext) {
		// The context is replaced on every call, even with null, and later methods use whatever
		// was passed last. The instance is built only on the first call with a non-null context,
		// so a first call with null returns null.
		context = applicationContext;
		if (applicationContext != null && instance == null) {
			instance = new UserPrefs();
		}

		return instance;
	}

	/*
	 * checks whether user pref auto_connect is set or not Returns true if any
	 * auto connect value is set
	 */
	public final boolean autoConnectPrefExists() {
		// Any explicit choice counts here, so this is true for FALSE as well as TRUE.
		return prefs.getInt("auto_connect_new", AUTO_CONNECT_NONE) != AUTO_CONNECT_NONE;
	}

	public final void clearDomain() {
		SharedPreferences.Editor ePrefs = getEditor();
		ePrefs.putString("domain", "");
		ePrefs.commit();
	}

	public final void clearGcmTransIdStore() {
		// Uses the separate GCM_PREFERENCE file, not the default one. The count is removed last,
		// so an interrupted clear leaves it covering stale entries.
		SharedPreferences prefs = context.getSharedPreferences(GCM_PREFERENCE, Context.MODE_PRIVATE);
		int size = prefs.getInt("transId_size", 0);
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				prefs.edit().remove("transId_" + i).commit();
			}
		}
		prefs.edit().remove("transId_size").commit();
	}

	public final void clearPassword() {
		setPassword("");
	}

	public final void clearPrefix() {
		SharedPreferences.Editor ePrefs = getEditor();
		ePrefs.putString("prefix", "");
		ePrefs.commit();
	}

	public final void clearPrefs() {
		SharedPreferences.Editor ePrefs = getEditor();
		// Empties only the default preferences file. The GCM file and the cached debugging and
		// testProfile fields keep their values.
		ePrefs.clear();
		ePrefs.commit();
	}

	public final void clearUserCredData() {
		SharedPreferences.Editor ePrefs = getEditor();
		// These are the legacy cipher and key entries that getPasswordOld reads.
		ePrefs.remove("hashValue");
		ePrefs.remove("counterValue");
		ePrefs.commit();
	}

	public final String getActivationEmail() {
		return prefs.getString(ACTIVATION_EMAIL, "");
	}

	public final int getAppVersion() {
		// Integer.MIN_VALUE means no version has been stored.
		return prefs.getInt("appVersion", Integer.MIN_VALUE);
	}

	public final String getClientIDTimestamp() {
		String gProfileID = prefs.getString("timestamp", "null");

		// The literal string "null" marks an unset timestamp. The first read then creates one from
		// the current time, and every read writes the value back.
		if (gProfileID.equals("null")) {
			gProfileID = String.valueOf(System.currentTimeMillis());
		}

		setClientIDTimestamp(gProfileID);

		return gProfileID;
	}

	public final CredentialType getCredType() {
		CredentialType credType = CredentialType.MANUAL_ASSIGNED;

		String type = prefs.getString(CRED_TYPE, null);

		/*
		 * the credential type defaults to Manually-Assigned on 1st use of
		 * application
		 */
		if (!StringUtils.isNullOrEmpty(type)) {
			// Any value other than "AutoAssigned", ignoring case, gives MANUAL_ASSIGNED, including
			// an unknown value.
			if (type.equalsIgnoreCase("AutoAssigned")) {
				credType = CredentialType.AUTO_ASSIGNED;
			}
		}

		return credType;
	}

	public final long getDialerCounterNumeric() {
		return prefs.getLong("dialerCounter", 0);
	}

	/**
	 * Returns the domain to use and may clear the stored one. If the domain is hidden, the first
	 * configured entry always wins, so the list must not be empty.
	 */
	public final String getDomain() {
		Config config = Config.getInstance(context);
		AccountConfigParser accounts = config.getAccounts();
		boolean found = false;
		String curDomain;
		if (!accounts.showDomain()) {
			curDomain = (String) accounts.getDomainList().get(0);
		} else {
			curDomain = prefs.getString("domain", "");

			/*
			 * If the pref domain is not found in the original list, remove the
			 * domain from the prefs. Only happens if allow_modify_domain is set
			 * to false.
			 */
			if (!accounts.allowModifyDomain()) {
				// With several allowed domains, the stored one must match an entry, ignoring case.
				// Otherwise the first entry is returned and the stored domain is blanked. It is
				// not replaced, so the default is chosen again on each call.
				if (accounts.getDomainList().size() > 1) {
					// make sure the old pref is still in the domain list
					for (int x = 0; x < accounts.getDomainList().size(); x++) {
						if (curDomain.compareToIgnoreCase((String) accounts.getDomainList().get(x)) == 0) {
							found = true;
							break;
						}
					}

					// old domain can't be used anymore, clear it
					if (!found) {
						// use default domain
						curDomain = (String) accounts.getDomainList().get(0);
						clearDomain();
					}
				} else {
					// only one domain in list, then cache domain must match the attribute
					if (accounts.getDomainList().size() == 1) {
						if (curDomain.compareToIgnoreCase((String) accounts.getDomainList().get(0)) != 0) {
							// use default domain
							curDomain = (String) accounts.getDomainList().get(0);
							clearDomain();
						}
					}
				}
			} else {
				// make sure there is a domain set if list is available
				if (accounts.getDomainList().size() > 0 && StringUtils.isNullOrEmpty(curDomain)) {
					// use default domain
					curDomain = (String) accounts.getDomainList().get(0);
					clearDomain();
				}
			}
		}

		return curDomain;
	}

	public final SharedPreferences.Editor getEditor() {
		return prefs.edit();
	}

	public final boolean getFirstOfflineDLAfterPowerOn() {
		return prefs.getBoolean(FIRST_OFFLINE_DL_AFTER_POWER_ON, false);
	}

	/**
	 * Returns null when no ids are stored, whether the count is missing or zero. An entry is null
	 * if its key is missing. The result also replaces the gcmTransIds field.
	 */
	public final String[] getGcmTransId() {
		SharedPreferences prefs = context.getSharedPreferences(GCM_PREFERENCE, Context.MODE_PRIVATE);

		int size = prefs.getInt("transId_size", -1);
		if (size > 0) {
			gcmTransIds = new String[size];

			for (int i = 0; i < size; i++) {
				gcmTransIds[i] = prefs.getString("transId_" + i, null);
			}
		} else {
			gcmTransIds = null;
		}
		return gcmTransIds;
	}

	/**
	 * Each site type defaults to shown. The keys are stored at the top level of the default
	 * preferences file.
	 */
	public final Map getHSFSiteTypeFilter() {
		Map sites = new HashMap();
		sites.put("RESTAURANT", Boolean.valueOf(prefs.getBoolean("RESTAURANT", true)));
		sites.put("HOTEL", Boolean.valueOf(prefs.getBoolean("HOTEL", true)));
		sites.put("AIRPORT", Boolean.valueOf(prefs.getBoolean("AIRPORT", true)));
		sites.put("OTHER", Boolean.valueOf(prefs.getBoolean("OTHER", true)));
		return sites;
	}

	public final int getLastOfflineDLStatus() {
		return prefs.getInt("last_offline_download_status", 0);
	}

	public final String getLastOfflineDLedTime() {
		return prefs.getString("last_offline_download_time", "");
	}

	public final String getLastOfflineDlMd5sum() {
		return prefs.getString("last_offline_dl_md5sum", "");
	}

	/**
	 * 
	 * @return time that the last preview was sent to server.
	 */
	public final long getLastSearchHSFPreviewTime() {
		return prefs.getLong("last_search_hsf_preview_time", 0);
	}

	public final long getLaunchTime() {
		return prefs.getLong("launch_time", 0);
	}

	public final int getLogLevel() {
		return prefs.getInt("log_level", 3);
	}

	public final float getMdsUsageLimit() {
		return readMdsUsageLimit();
	}

	/**
	 * The usage limit in bytes.
	 * 
	 * @return the MDS usage limit in bytes.
	 */
	public final long getMdsUsageLimitBytes() {
		// Bytes are the limit times the unit, multiplied as floats and then truncated. With the
		// defaults, 4 * 1073741824 gives 4294967296; a limit of 2.5 gives 2684354560. A float
		// keeps only 24 significant bits, so large products can lose their low digits.
		return (long) (getMdsUsageLimit() * (float) getMdsUsageUnit());
	}

	/**
	 * The usage limit amount (not bytes).
	 * 
	 * @return the MDS limit not in bytes amount.
	 */
	public final int getMdsUsageLimitInt() {
		// Truncates toward zero, so 2.5 becomes 2.
		return (int) readMdsUsageLimit();
	}

	public final int getMdsUsageStartDate() {
		return prefs.getInt("usage_start_date", 1);
	}

	/**
	 * The usage unit number.
	 * 
	 * @return the usage unit number.
	 */
	public final long getMdsUsageUnit() {
		// The default unit is 2^30 bytes.
		return prefs.getLong("mds_usage_unit", 1073741824);
	}

	public final long getNextNotificationtime() {
		return prefs.getLong("next_scan_notify_time", 0);
	}

	public final boolean getNotificationSnoozeState() {
		return prefs.getBoolean("scan_notify_snooze_state", false);
	}

	public final int getOfflineDLFinishPercentage() {
		return prefs.getInt("offline_dl_finish_percentage", 0);
	}

	public final Boolean getOfflineDLUpgradeStatus() {
		return prefs.getBoolean("offline_dl_upgrade_status", false);
	}

	/**
	 * @return the password currently saved
	 * @see {@link UserPrefs}.<code>clearPassword()</code>.
	 */
	public final String getPassword() {
		AccountConfigParser accounts = Config.getInstance(context).getAccounts();
		String password;

		// A null from the store means nothing was saved and falls back to the plain legacy entry.
		// An empty string from the store is returned as is.
		if (accounts.allowModifyPassword()) {
			// get password stored by new scheme first, if missing then the plain
			// stored one
			password = passwordStore.getPassword();
			if (password == null) {
				password = prefs.getString("passwd", "");
			}
		} else {
			// When the password cannot be modified, the configured default is always returned and
			// stored values are ignored.
			password = accounts.passwordDefaultValue();
		}

		return password;
	}

	/**
	 * Reads the password stored by the old encryption scheme.
	 * 
	 * @return password string decrypted
	 */
	@Deprecated
	public final String getPasswordOld() {
		Config config = Config.getInstance(context);
		AccountConfigParser accounts = config.getAccounts();
		String password;
		if (accounts.allowModifyPassword()) {
			// Legacy scheme: the cipher text is in counterValue and the hex key is in hashValue.
			// The decoded key needs at least 6 bytes, or the swap throws.
			String cipher = prefs.getString("counterValue", null);
			String key = prefs.getString("hashValue", null);
			if (cipher != null && key != null) {
				byte[] credential = HexCodec.decode(key);
				byte tempByte = credential[5];

				// swap byte[0] and byte[5].
				credential[5] = credential[0];
				credential[0] = tempByte;
				// The key is used only after bytes 0 and 5 are swapped back. Without the swap,
				// decryption yields a different result.
				SharedKeyCrypto crypt = new SharedKeyCrypto(credential);
				// If no secret key can be built, this falls through to the plain passwd entry. A
				// failed decrypt returns "" instead.
				if (crypt.getSecretKey() != null) {
					password = crypt.decrypt(cipher);
					if (password == null) {
						password = "";
					}

					return password;
				}
			}

			password = prefs.getString("passwd", "");
		} else {
			password = accounts.passwordDefaultValue();
		}

		return password;
	}

	public final String getPin() {
		return prefs.getString("pin", "");
	}

	public final String getPrefix() {
		/*
		 * Remove cached prefix if prefixes are not allowed to be modified.
		 */
		AccountConfigParser accounts = Config.getInstance(context).getAccounts();
		String cachedPrefix = prefs.getString("prefix", "");
		String prefix = Config.getInstance(context).getCustomerAuthPrefix();

		// A non-modifiable prefix always comes from the configuration, and any cached prefix is
		// erased as a side effect. A modifiable prefix uses the cached value unless it is empty.
		if (!accounts.allowModifyPrefix()) {
			// not allowed to modify prefix. If cache prefix not blank, clear it and
			// return prefix
			if (!StringUtils.isNullOrEmpty(cachedPrefix)) {
				OmLog.info("OM.UserPref", cachedPrefix + "prefix cleared");
				clearPrefix();
			}
		} else {
			if (!StringUtils.isNullOrEmpty(cachedPrefix)) {
				prefix = cachedPrefix;
			}
		}

		return prefix;
	}

	/**
	 * Same rules as getPrefix(), but for the given configuration instead of the one for the stored
	 * context.
	 */
	public final String getPrefix(Config config) {
		AccountConfigParser accounts = config.getAccounts();
		String cachedPrefix = prefs.getString("prefix", "");
		String prefix = config.getCustomerAuthPrefix();

		if (!accounts.allowModifyPrefix()) {
			// not allowed to modify prefix. If cache prefix not blank, clear it and
			// return prefix
			if (!StringUtils.isNullOrEmpty(cachedPrefix)) {
				OmLog.info("OM.UserPref", cachedPrefix + "prefix cleared");
				clearPrefix();
			}
		} else {
			if (!StringUtils.isNullOrEmpty(cachedPrefix)) {
				prefix = cachedPrefix;
			}
		}

		return prefix;
	}

	public final String getProfileID() {
		return prefs.getString("profile_id", "");
	}

	public final int getRTNEnableState() {
		return prefs.getInt(RTN_ENABLE_STATE, -1);
	}

	public final String getRegistrationId() {
		String registrationId = prefs.getString("registration_id", "");
		if (StringUtils.isNullOrEmpty(registrationId)) {
			OmLog.info("OM.UserPref", "Registration not found.");
			return "";
		}
		return registrationId;
	}

	public final boolean getRememberpwd() {
		Config config = Config.getInstance(context);
		AccountConfigParser accounts = config.getAccounts();
		if (accounts.allowEditCache()) {
			// The stored choice counts only when editing the cache is allowed; otherwise this is
			// always false.
			return prefs.getBoolean("savepwd", false);
		} else {
			return false;
		}
	}

	public final boolean getScanNotificationEnableState() {
		return prefs.getBoolean("scan_notify_enable_state", true);
	}

	public final String getUserName() {
		AccountConfigParser accounts = Config.getInstance(context).getAccounts();
		// The stored name is used only when it may be modified; otherwise the configured default
		// is returned.
		return accounts.allowModifyUsername() ? prefs.getString("username", "") : accounts.usernameDefaultValue();
	}

	public final boolean isAutoconnect() {
		return prefs.getInt("auto_connect_new", AUTO_CONNECT_NONE) == AUTO_CONNECT_TRUE;
	}

	public final boolean isDebugging() {
		return debugging;
	}

	/**
	 * @return True(Default) if the locale is not US in which case the distance
	 *         display unit would be KM, else the unit will be Mile.
	 */
	public final boolean isHotspotDistanceKMUnit() {
		// The default depends on the device locale. Only an exact en_US match gives miles, and a
		// stored choice always wins.
		boolean isNotUS = !context.getResources().getConfiguration().locale.equals(Locale.US);

		return prefs.getBoolean("hotspot_distance_unit", isNotUS);
	}

	public final boolean isHotspotOfflineDataOn() {
		return prefs.getBoolean("hotspot_offline_data_on", false);
	}

	public final boolean isMdsUsageWarningEnabled() {
		return prefs.getBoolean("mds_usage_warning", false);
	}

	public final boolean isUserLogLevelDefined() {
		return prefs.contains("log_level");
	}

	public final boolean isUsingBlacklistDbA() {
		return prefs.getBoolean("using blnwrk_a.db", true);
	}

	public final boolean isUsingFalsePositiveDbA() {
		return prefs.getBoolean("using false_networks_a.db", true);
	}

	public final boolean isUsingWifiA() {
		return prefs.getBoolean("using wifi_a.db", true);
	}

	public final Boolean isWhiteListDbCopied() {
		return prefs.getBoolean("white_list_db", false);
	}

	public final void removeAutoconnectPref() {
		SharedPreferences.Editor ePrefs = prefs.edit();
		// Writes NONE instead of removing the key, so the migration in the constructor does not
		// run again and restore the old boolean.
		ePrefs.putInt("auto_connect_new", AUTO_CONNECT_NONE);
		ePrefs.commit();
	}

	public final void resetClientIDTimestamp() {
		// Writes the "null" marker, so the next read creates a new timestamp.
		setClientIDTimestamp("null");
	}

	public final void setAutoconnect(boolean autoconnect) {
		SharedPreferences.Editor ePrefs = getEditor();
		ePrefs.putInt("auto_connect_new", autoconnect ? AUTO_CONNECT_TRUE : AUTO_CONNECT_FALSE);
		ePrefs.commit();
	}

	public final void setClientIDTimestamp(String gProfileID) {
		SharedPreferences.Editor ePrefs = getEditor();
		ePrefs.putString("timestamp", gProfileID);
		ePrefs.commit();
	}

	public final void setCredentials(String prefix, String username, String domain, boolean savePwd) {
		SharedPreferences.Editor ePrefs = getEditor();
		ePrefs.putString("prefix", prefix);
		ePrefs.putString("username", username);
		ePrefs.putString("domain", domain);
		ePrefs.putBoolean("savepwd", savePwd);
		ePrefs.commit();
	}

	public final void setDebug(boolean debugging) {
		SharedPreferences.Editor ePrefs = getEditor();
		ePrefs.putBoolean("debugging", debugging);
		ePrefs.commit();

		// The field is updated after the commit, because isDebugging reads the field and not the
		// preference.
		this.debugging = debugging;
	}

	public final void setDynamicCredData(String credType, String activationEmail) {
		SharedPreferences.Editor ePrefs = getEditor();
		ePrefs.putString(CRED_TYPE, credType);
		ePrefs.putString(ACTIVATION_EMAIL, activationEmail);
		ePrefs.commit();
	}

	public final void setEmail(String email) {
		SharedPreferences.Editor ePrefs = getEditor();
		ePrefs.putString("email", email);
		ePrefs.commit();
	}

	public final void setFirstOfflineDLAfterPowerOn(boolean bAfterPowerOn) {
		SharedPreferences.Editor ePrefs = getEditor();
		ePrefs.putBoolean(FIRST_OFFLINE_DL_AFTER_POWER_ON, bAfterPowerOn);
		ePrefs.commit();
	}

	public final void setHSFSiteTypeFilter(Map sites) {
		SharedPreferences.Editor ePrefs = getEditor();

		// Keys must be Strings and values Booleans, or a ClassCastException is thrown. A null
		// value throws when it is unboxed.
		Iterator itr = sites.keySet().iterator();
		while (itr.hasNext()) {
			String key = (String) itr.next();
			ePrefs.putBoolean(key, ((Boolean) sites.get(key)).booleanValue());
		}
		ePrefs.commit();
	}

	public final void setHotspotDistanceKMUnit(boolean enable) {
		SharedPreferences.Editor ePrefs = getEditor();
		ePrefs.putBoolean("hotspot_distance_unit", enable);
		ePrefs.commit();
	}

	/**
	 * Set the user preference about if the user wants to see the offline data
	 * hotspots details. By default the value is false.
	 * 
	 * @param bOn
	 *            Set to true if the user wants to see offline data hotspots
	 */
	public final void setHotspotOfflineDataOn(boolean bOn) {
		SharedPreferences.Editor ePrefs = getEditor();
		ePrefs.putBoolean("hotspot_offline_data_on", bOn);
		ePrefs.commit();
	}

	public final void setLastOfflineDLStatus(int status) {
		SharedPreferences.Editor ePrefs = getEditor();
		ePrefs.putInt("last_offline_download_status", status);
		ePrefs.commit();
	}

	public final void setLastOfflineDLedTime(String dltime) {
		SharedPreferences.Editor ePrefs = getEditor();
		ePrefs.putString("last_offline_download_time", dltime);
		ePrefs.commit();
	}

	/**
	 * Saved the the md5sum of the last offline data that user manually
	 * downloaded from the server.
	 * 
	 * @param md5sum
	 *            the md5sum of the last offline data that user manually
	 *            downloaded from the server. md5sum value or "" in initial state.
	 */
	public final void setLastOfflineDlMd5sum(String md5sum) {
		SharedPreferences.Editor ePrefs = getEditor();
		ePrefs.putString("last_offline_dl_md5sum", md5sum);
		ePrefs.commit();
	}

	/**
	 * Set time that the last preview was sent to server.
	 * 
	 * @param time
	 *            to set.
	 */
	public final void setLastSearchHSFPreviewTime(long time) {
		SharedPreferences.Editor ePrefs = getEditor();
		ePrefs.putLong("last_search_hsf_preview_time", time);
		ePrefs.commit();
	}

	public final void setLaunchTime() {
		long value = getLaunchTime();

		// 0 means unset, so the first launch time is written once and never overwritten here.
		if (value == 0) {
			SharedPreferences.Editor ePrefs = getEditor();
			ePrefs.putLong("launch_time", System.currentTimeMillis());
			ePrefs.commit();
		}
	}

	public final void setLogLevel(int level) {
		SharedPreferences.Editor ePrefs = getEditor();
		ePrefs.putInt("log_level", level);
		ePrefs.commit();
	}

	public final void setMdsUsageLimit(Float newLimit) {
		SharedPreferences.Editor ePrefs = getEditor();
		ePrefs.putFloat("mds_usage_limit", newLimit);
		ePrefs.commit();
	}

	/**
	 * Set mds usage unit.
	 * 
	 * @param newUnit
	 *            the new unit.
	 */
	public final void setMdsUsageUnit(long newUnit) {
		SharedPreferences.Editor ePrefs = getEditor();
		ePrefs.putLong("mds_usage_unit", newUnit);
		ePrefs.commit();
	}

	public final void setMdsUsageWarningEnabled(boolean en) {
		SharedPreferences.Editor ePrefs = getEditor();
		ePrefs.putBoolean("mds_usage_warning", en);
		ePrefs.commit();
	}

	public final void setNextNotificationtime(long newTime) {
		SharedPreferences.Editor ePrefs = getEditor();
		ePrefs.putLong("next_scan_notify_time", newTime);
		ePrefs.commit();
	}

	public final void setOfflineDLFinishPercentage(int percentage) {
		SharedPreferences.Editor ePrefs = getEditor();
		ePrefs.putInt("offline_dl_finish_percentage", percentage);
		ePrefs.commit();
	}

	/**
	 * Set the status of offline data download upgrade and save it in the shared
	 * preference. If the value true, means a offline data upgrade has happened,
	 * else false.
	 * 
	 * @param b
	 *            the upgrade status.
	 */
	public final void setOfflineDLUpgradeStatus(Boolean b) {
		SharedPreferences.Editor ePrefs = getEditor();
		ePrefs.putBoolean("offline_dl_upgrade_status", b);
		ePrefs.commit();
	}

	/**
	 * @param password
	 *            Password to cache in {@link UserPrefs}. This will be encrypted
	 *            and can be decrypted by key based on Random SHA-256 and
	 *            {@link SharedKeyCrypto}
	 */
	public final void setPassword(String password) {
		AccountConfigParser accounts = Config.getInstance(context).getAccounts();
		// The call is ignored when the password cannot be modified. This also makes clearPassword
		// do nothing in that case.
		if (accounts.allowModifyPassword()) {
			passwordStore.setPassword(password);
		}
	}

	public final void setPin(String newPin) {
		SharedPreferences.Editor ePrefs = getEditor();
		ePrefs.putString("pin", newPin);
		ePrefs.commit();
	}

	public final void setProfileID(String profileID) {
		SharedPreferences.Editor ePrefs = getEditor();
		ePrefs.putString("profile_id", profileID);
		ePrefs.commit();
	}

	public final void setRTNEnableState(int value) {
		SharedPreferences.Editor ePrefs = getEditor();
		ePrefs.putInt(RTN_ENABLE_STATE, value);
		ePrefs.commit();
	}

	public final void setScanNotificationEnableState(boolean enable) {
		SharedPreferences.Editor ePrefs = getEditor();
		ePrefs.putBoolean("scan_notify_enable_state", enable);
		ePrefs.commit();
	}

	public final void setScanNotificationSnoozeState(boolean newState) {
		SharedPreferences.Editor ePrefs = getEditor();
		ePrefs.putBoolean("scan_notify_snooze_state", newState);
		ePrefs.commit();
	}

	public final void setTestProfileMode(boolean testProfile) {
		SharedPreferences.Editor ePrefs = getEditor();
		ePrefs.putBoolean("test_profile", testProfile);
		ePrefs.commit();
		this.testProfile = testProfile;
	}

	public final void setUsageStartDate(int startDate) {
		SharedPreferences.Editor ePrefs = getEditor();
		ePrefs.putInt("usage_start_date", startDate);
		ePrefs.commit();
	}

	public final void setUsingBlacklistDbA(boolean useA) {
		SharedPreferences.Editor ePrefs = getEditor();
		ePrefs.putBoolean("using blnwrk_a.db", useA);
		ePrefs.commit();
	}

	public final void setUsingWifiA(boolean useA) {
		SharedPreferences.Editor ePrefs = getEditor();
		ePrefs.putBoolean("using wifi_a.db", useA);
		ePrefs.commit();
	}

	public final void setWhiteListcopied(boolean white_list_copied) {
		SharedPreferences.Editor ePrefs = getEditor();
		ePrefs.putBoolean("white_list_db", white_list_copied);
		ePrefs.commit();
	}

	/**
	 * Appends at index size and stores size + 1 in one commit. A missing count, read as -1, starts
	 * the list at 0.
	 */
	public final void storeGcmTransId(String transId) {
		SharedPreferences prefs = context.getSharedPreferences(GCM_PREFERENCE, Context.MODE_PRIVATE);
		int size = prefs.getInt("transId_size", -1);
		SharedPreferences.Editor edit = prefs.edit();
		if (size == -1) {
			size = 0;
		}
		// ids are stored at indices 0..size-1
		edit.putString("transId_" + size, transId);
		edit.putInt("transId_size", size + 1);
		edit.commit();
	}

	/**
	 * Stores the registration ID and app version in {@link UserPrefs}.
	 * 
	 * @param registrationId
	 *            The registration ID for the application.
	 * @param appVersion
	 *            Application's version code.
	 */
	public final void storeRegistrationId(String registrationId, int appVersion) {
		SharedPreferences.Editor ePrefs = getEditor();
		ePrefs.putString("registration_id", registrationId);
		ePrefs.putInt("appVersion", appVersion);
		ePrefs.commit();
	}

	@Override
	public final String toString() {
		// The password and PIN are reported only as empty or not empty. Building this string calls
		// getPrefix and getDomain, which can clear stored values.
		return "### UserPref" + "\ngetClientID=" + ApplicationPrefs.getInstance(context).getClientID() + "\ngetPrefix=" + getPrefix() + "\ngetUsername=" + getUserName() + "\ngetDomain=" + getDomain() + "\ngetPassword=" + ((getPassword().length() > 0) ? "not empty" : "empty") + "\ngetRememberpwd=" + getRememberpwd() + "\ngetprofileID=" + getProfileID() + "\ngetPin=" + (StringUtils.isNullOrEmpty(getPin()) ? "empty" : "not empty") + "\n";
	}
}
