/*
 * Describes one way to authenticate on a Wi-Fi network: a provider type mapped from the network's
 * auth method, an enabled flag, and, when built with credentials, the format and provider affixes
 * that NaiAuthBuilder turns into an NAI string. getNaiString feeds a user's credentials into that
 * builder. toString feeds fixed placeholder tokens into it instead, giving a credential-free text
 * that AuthRecordList logs.
 */
package za.sollaRex.OpenMobile.auth;

import za.sollaRex.OpenMobile.Util.NaiAuthBuilder;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.conn.Credentials;
import za.sollaRex.OpenMobile.conn.diagnostics.NetworkUtil;
import za.sollaRex.OpenMobile.config.WifiNetwork;
import za.sollaRex.OpenMobile.security.ProviderType;

public final class AuthRecord {
    private static final String LOG_TAG = "OM.AuthRecord";
	private final String authFormat;
	private ProviderType authMethod;
	private boolean enabled;
	private final boolean hasCredentials;
	private final WifiNetwork nwRecord;
	private final String providerPrefix;
	private final String providerSuffix;
	private final boolean usidEnabled;
	/**
	 * Creates a record that builds no NAI string.
	 */
	public AuthRecord(WifiNetwork record) {
		enabled = true;
		hasCredentials = false;
		nwRecord = record;
		authMethod = NetworkUtil.getAccessType(record.getAuthMethod());
		// These empty values are never read, because hasCredentials is false and buildNaiString
		// then returns an empty string.
		authFormat = "";
		providerPrefix = "";
		providerSuffix = "";
		usidEnabled = false;
	}

	/**
	 * Creates a record that builds its NAI string from credentials.
	 */
	public AuthRecord(WifiNetwork record,  String _authFormat, String _providerPrefix, String _providerSuffix, boolean _usidEnabled) {
		enabled = true;
		hasCredentials = true;
		nwRecord = record;
		authMethod = NetworkUtil.getAccessType(record.getAuthMethod());
		// Null affixes become empty strings so the builder always gets non-null values. The format
		// is stored as given, and buildNaiString calls isEmpty on it, so it must be non-null.
		providerPrefix = _providerPrefix == null ? "" : _providerPrefix;
		providerSuffix = _providerSuffix == null ? "" : _providerSuffix;
		authFormat = _authFormat;
		usidEnabled = _usidEnabled;
	}

	/**
	 * Returns an empty string for a record without credentials; otherwise it passes every part to
	 * a new NaiAuthBuilder and returns the builder's result.
	 */
	private String buildNaiString(String uniqueSID, String customerPrefix, String userName, String domain) {
		String naiString = "";
		if (hasCredentials) {
			NaiAuthBuilder naiBuilder = new NaiAuthBuilder();
			// With an empty format, setAuthFormat is not called and the builder keeps whatever
			// format it already holds.
			if (!authFormat.isEmpty()) {
				naiBuilder.setAuthFormat(authFormat);
			}
			naiBuilder.setUsidEnabled(usidEnabled);
			naiBuilder.setUniqueSID(uniqueSID);
			naiBuilder.setCustomerPrefix(customerPrefix);
			naiBuilder.setUserName(userName);
			naiBuilder.setDomain(domain);
			naiBuilder.setProviderPrefix(providerPrefix);
			naiBuilder.setProviderSuffix(providerSuffix);
			naiString = naiBuilder.naiString();
		}
		
		return naiString;
	}

    public final ProviderType getAuthMethod() {
        return this.authMethod;
    }

    public final String getDirId() {
        return this.nwRecord.getDirectoryId();
    }

    /**
     * Null credentials give an empty string and a log line rather than an exception.
     */
    public final String getNaiString(String uniqueSID, Credentials credentials) {
        String naiString = "";
        if (credentials != null) {
            naiString = buildNaiString(uniqueSID, credentials.getCustomerPrefix(), credentials.getUsername(), credentials.getDomain());
        } else {
            OmLog.i(LOG_TAG, "No credentials to form NAI");
        }
        return naiString;
    }

    public final WifiNetwork getNwRecord() {
        return this.nwRecord;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

	/**
	 * Only the GIS, GC and CG provider types need credentials; every other type falls through the
	 * switch and returns false.
	 */
	public final boolean requiresCreds() {
		boolean required = false;
		switch (this.authMethod) {
            case GIS:
            case GC:
            case CG:
                required = true;
                break;
		}
		return required;
	}

    public final void setEnabled(boolean _enabled) {
        this.enabled = _enabled;
    }

	@Override
	public final String toString() {
		// Placeholder tokens replace the user-specific parts, so two records with the same method,
		// format and affixes print the same text.
		return this.authMethod.name() + "-\"" + 
				buildNaiString("##USID##", "##CUSTPREFIX##", "##USERNAME##", "##DOMAIN##") + "\"";
	}
}
