package za.sollaRex.OpenMobile.Update;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.config.AccountConfigParser;
import za.sollaRex.OpenMobile.config.Config;
import za.sollaRex.OpenMobile.config.UserPrefs;

/**
 * Holds the prefs to be set with provisioning
 */
public final class Configuration2 {
	String prefix;
	String username;
	String domain;
	String password;
	boolean autoConnectRequested;
	boolean autoConnect;
	private final int maxUsernameLength;
	private final int maxPasswordLength;
	
	public Configuration2 (String prefix, String username, String domain, String password, boolean autoConnectRequested, boolean autoConnect) {
		this.prefix = null;
		this.username = null;
		this.domain = null;
		this.password = null;
		this.maxUsernameLength = 100;
		this.maxPasswordLength = 64;
		
		this.prefix = prefix;
		this.username = username;
		this.domain = domain;
		this.password = password;
		this.autoConnectRequested = autoConnectRequested;
		this.autoConnect = autoConnect;
	}
	
	private boolean hasUsername() {
		return this.username != null;
	}

	private boolean hasPassword() {
		return this.password != null;
	}

	private boolean hasDomain() {
		return this.domain != null;
	}

	private boolean hasPrefix() {
		return this.prefix != null;
	}
	
	/**
	 * Validates this configuration against an existing configuration 
	 * and updates the user preferences after success
	 * 
	 * @param cfg the existing configuration
	 * @param prefs the user preferences
	 * @return SUCCESS if all went well, else the error that occurred
	 */
	final ProvisionResult validate (Config cfg, UserPrefs prefs) {
		final String TAG = "OM.Configuration";
		
		// validate against error conditions
		// check username for maxlength
		boolean validateSuccess = true;
		if (this.hasUsername()) {
			if (this.username.length() > this.maxUsernameLength) {
				OmLog.error(TAG, 
						String.format ("INCOMPATIBLE_USERNAME - username is >= %d characters", this.maxUsernameLength)
					);
				validateSuccess = false;
			}
		}
		if (!validateSuccess) return ProvisionResult.INCOMPATIBLE_USERNAME;
		
		// check password for length and if it requires persisting to disk
		if (this.hasPassword() && this.password.length () > 0) {
			// check password for max length
			if (this.password.length() > this.maxPasswordLength) {
				OmLog.error(TAG, 
						String.format ("INCOMPATIBLE_PASSWORD - specified password is >= %d characters", this.maxPasswordLength)
					);
				validateSuccess = false;
			} else if (!cfg.getAccounts().allowEditCache()) {
				OmLog.error(TAG, 
						String.format ("INCOMPATIBLE_PASSWORD - not allowed to save")
					);
				validateSuccess = false;
			}
		}
		// the provision request specified an invalid password or it asks that we save it on disk 
		// which we cannot do according to config.xml
		if (!validateSuccess) return ProvisionResult.INCOMPATIBLE_PASSWORD;
		
		// get the accounts config subsection of the config file
		final AccountConfigParser accounts = cfg.getAccounts ();
		
		// initialize values to those loaded from disk Or those set from Provisioning
		String newUsername = this.username;
		String newPassword = this.password;
		String newPrefix = this.prefix;
		String newDomain = this.domain;
		
		if (!this.hasUsername()) newUsername = prefs.getUserName ();
		if (!this.hasPassword()) {
			newPassword = accounts.allowEditCache() ? prefs.getPassword() : "";
		}
		if (!this.hasPrefix()) newPrefix = prefs.getPrefix ();
		if (!this.hasDomain()) newDomain = prefs.getDomain ();

		validateSuccess = true;
		// check domain if allowed
		final AccountConfigParser domainAccounts = cfg.getAccounts();
		if (!domainAccounts.allowModifyDomain() && newDomain.length () > 0) {
			if (domainAccounts.getDomainList().size() > 1) {
				boolean matchFound = false;
				for (String d : domainAccounts.getDomainList ()) {
					if (d.compareToIgnoreCase(newDomain) == 0) {
						matchFound = true;
					}
				}
				if (this.hasDomain() && !matchFound) {
					OmLog.error (TAG, "INCOMPATIBLE_DOMAIN - domain specified is not allowed");
					validateSuccess = false;
				}				
			} else {
				if (this.hasDomain() && domainAccounts.getDomainList().get(0).compareToIgnoreCase(newDomain) != 0) { 
					OmLog.error (TAG, "INCOMPATIBLE_PREFIX - domain specified is not allowed");
					validateSuccess = false;
				}
			}
		}
		if (!validateSuccess) return ProvisionResult.INCOMPATIBLE_DOMAIN;
		
		// check prefix if allowed
		validateSuccess = true;
		final AccountConfigParser prefixAccounts = cfg.getAccounts();
		if (!prefixAccounts.allowModifyPrefix() && newPrefix.length() > 0) {
			if (this.hasPrefix() && prefixAccounts.getPrefix().compareToIgnoreCase(newPrefix) != 0) {
				OmLog.error (TAG, "INCOMPATIBLE_PREFIX - prefix specified is not allowed");
				validateSuccess = false;
			}
		}
		if (!validateSuccess) return ProvisionResult.INCOMPATIBLE_PREFIX;
		
		// if we got here we are good to go, so set the values to the preferences
		prefs.setPassword(newPassword);
		prefs.setCredentials (newPrefix, newUsername, newDomain, accounts.allowEditCache());
		if (this.autoConnectRequested && cfg.showAutoConnect()) {
			prefs.setAutoconnect(this.autoConnect);
		}
		
		return ProvisionResult.SUCCESS;
	}

	final boolean hasAnyValue () {
		return 
			(this.prefix != null) ||
			(this.username != null) ||
			(this.domain != null) ||
			(this.password != null) ||
			this.autoConnectRequested;
	}
	
	@Override
	public final String toString () {
		return String.format ("username=%s domain=%s password=%s autoconnect=%s", 
				this.username, this.domain, this.password == null ? "null" : "*",
				this.autoConnectRequested ? this.autoConnect : ""
			);
	}
}
