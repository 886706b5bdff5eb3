/*
 * Builds a network access identifier string by expanding a small format language. The setters fill
 * the parts, all empty by default. naiString wraps authFormat between %p and %s, then replaces %p,
 * %a, %u, %d and %s with their parts and %% with a literal percent sign. Other characters are
 * copied through. When no domain is configured, %d instead drops a separator left just before it.
 */
package za.sollaRex.OpenMobile.Util;

public final class NaiAuthBuilder {
    private final String separator;
    private String providerPrefix;
    private String uniqueSid;
    private String customerPrefix;
    private String userName;
    private String domain;
    private String providerSuffix;
    private String authFormat;
    private boolean usidEnabled;

    public NaiAuthBuilder() {
        this.providerPrefix = "";
        this.uniqueSid = "";
        this.customerPrefix = "";
        this.userName = "";
        this.domain = "";
        this.providerSuffix = "";
        this.authFormat = "";
        this.usidEnabled = false;
        this.separator = "@";
    }

    public final String naiString() {
        StringBuffer result = new StringBuffer();


        String inFormat = "%p" + this.authFormat + "%s";

        // Whether the domain is used comes from CredentialHelper's configuration, not from whether
        // the domain field is empty.
        boolean isUserDomainEmpty = !CredentialHelper.isDomainConfigured(App.getContext());

        OmLog.i(TAG, "authFormat: " + inFormat);
        // isEsc is true only on the character right after an unescaped '%'. So in "%%" the first
        // '%' appends nothing and the second appends one '%'.
        boolean isEsc = false;
        for (int i = 0; i < inFormat.length(); i++) {
            char ch = inFormat.charAt(i);
            if (ch == '%') {
                if (isEsc)
                    result.append(ch);
            } else {
                // A '%' followed by any letter other than p, a, u, d or s produces nothing, so
                // both characters are dropped.
                if (isEsc) {
                    if (ch == 'p') {
                        result.append(this.providerPrefix);
						// The unique SID is appended after the provider prefix, followed by '/',
						// only when enabled and non-empty.
						if (this.usidEnabled && this.uniqueSid.length() > 0)
						{
							result.append(this.uniqueSid);
							result.append('/');
						}
                    } else if (ch == 'a') {
                        result.append(this.customerPrefix);
                    } else if (ch == 'u') {
                        result.append(this.userName);
                    } else if (ch == 'd') {
                        if (!isUserDomainEmpty) {
                            result.append(this.domain);
                        } else {
                            try {
                                // With no domain configured, "bob@%d" yields "bob" rather than
                                // "bob@".
                                if (result.toString().trim().endsWith(this.separator)) {
                                    result.deleteCharAt(result.length() - 1);
                                }
                            } catch (StringIndexOutOfBoundsException e) {
                                OmLog.e(TAG, "Exception: " + e.getMessage());
                            }
                        }
                    } else if (ch == 's') {
                        result.append(this.providerSuffix);
                    }
                } else {
                    result.append(ch);
                }
            }
            // Resetting to false after an escaped '%' keeps "%%p" as a literal "%" followed by a
            // plain "p".
            isEsc = (ch == '%') && !isEsc;
        }

        OmLog.i(TAG, "output: " + result.toString());
        return result.toString();
    }

    public final void setAuthFormat(String authFormat) {
        this.authFormat = authFormat;
    }

    public final void setCustomerPrefix(String customerPrefix) {
        this.customerPrefix = customerPrefix;
    }

    public final void setDomain(String domain) {
        this.domain = domain;
    }

    public final void setProviderPrefix(String providerPrefix) {
        this.providerPrefix = providerPrefix;
    }

    public final void setProviderSuffix(String providerSuffix) {
        this.providerSuffix = providerSuffix;
    }

    public final void setUniqueSID(String uniqueSID) {
        this.uniqueSid = uniqueSID;
    }

    public final void setUserName(String userName) {
        this.userName = userName;
    }

    public final void setUsidEnabled(boolean enabled) {
        this.usidEnabled = enabled;
    }

    @Override
    public String toString() {
        return "authFormat= " + this.authFormat + " provPrefix=" + this.providerPrefix + " usid=" + this.uniqueSid + " custPrefix=" + this.customerPrefix + " user=" + this.userName + " domain=" + this.domain + " provSuffix=" + this.providerSuffix;
    }

    private static String TAG = "OM.NaiString";
}
