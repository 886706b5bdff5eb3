/*
 * Pulls four RTN settings from an RTNConfig document: the DNS hostname suffix and response
 * timeout, and the TCP key exchange and CDB upload URLs. Each element's text is stored when its
 * end tag matches the three-level path. Strings default to empty and the timeout to zero, which
 * getDNSResponseTimeout replaces.
 */
package za.sollaRex.OpenMobile.config;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import za.sollaRex.OpenMobile.Util.AppResources;

public final class RtnConfigParser extends XmlConfigReader {
	private final String rtnTag = "RTNConfig";
	private final String dnsConfigTag = "DNSConfig";
	private final String hostnameSuffixTag = "HostnameSuffix";
	private final String tcpConfigTag = "TCPConfig";
	private final String keyExchangeTag = "KeyExchange";
	private final String cdbUploadTag = "RtnCdbUploadURL";
	private final String dnsResponseTimeoutTag = "DNSResponseTimeout";
	
	private final String[] hostnameSuffixPath = { rtnTag, dnsConfigTag, hostnameSuffixTag };
	private final String[] dnsResponseTimeoutPath = { rtnTag, dnsConfigTag, dnsResponseTimeoutTag };
	private final String[] keyExchangePath = { rtnTag, tcpConfigTag, keyExchangeTag };
	private final String[] cdbUploadPath = { rtnTag, tcpConfigTag, cdbUploadTag };
	
	private String hostNameSuffix = "";
	private String rtnEcdhKeyExchangeUrl = "";
	private String cdbUploadUrl = "";
	private int dnsResponseTimeout;

	public final String getCdbUploadUrl() {
		return cdbUploadUrl;
	}

	public final int getDNSResponseTimeout() {
		// Falls back to the application default when no timeout was configured
		if (dnsResponseTimeout == 0) {
			// The default is written back into the field, so later calls return it without asking
			// AppResources again.
			dnsResponseTimeout = AppResources.getRtnDnsResponseTimeout();
		}
		return dnsResponseTimeout;
	}

	public final String getHostNameSuffix() {
		return hostNameSuffix;
	}

	public final String getRtnEcdhKeyExchangeUrl() {
		return rtnEcdhKeyExchangeUrl;
	}

	@Override
	protected final boolean processXml(XmlPullParser parser)
			throws XmlPullParserException {
		switch (parser.getEventType()) {
		case XmlPullParser.END_TAG:
			if (isCurrentPath(hostnameSuffixPath)) {
				hostNameSuffix = getText();
			} else if (isCurrentPath(dnsResponseTimeoutPath)) {
				// The text is parsed as a decimal int; a configured "0" is treated the same as a
				// missing element, because the getter then falls back to the default.
				dnsResponseTimeout = Integer.parseInt(getText());
			} else if (isCurrentPath(keyExchangePath)) {
				rtnEcdhKeyExchangeUrl = getText();
			} else if (isCurrentPath(cdbUploadPath)) {
				cdbUploadUrl = getText();
			}
			break;
		default:
			break;
		}

		return true;
	}
}
