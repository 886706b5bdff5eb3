/*
 * Loads a network directory XML into the WiFi network database. AuthProcedure elements under
 * AuthProcedureList each become an EapConfig, stored in credentialsByName under the procedure's
 * Name attribute. Each WifiEntryPoint collects its fields into shared per-entry fields and writes
 * one database row at its closing tag, looking up its EapConfig by the AuthenticationMethod text.
 * An auth procedure must therefore appear before any entry that refers to it. setCertificatePath,
 * setDirectoryID and setForcedAutoConnect must be called before readXML, because every insert
 * reads their values. Each readXML call runs inside one database transaction.
 */
package za.sollaRex.OpenMobile.config;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.cert.CertKey;
import za.sollaRex.OpenMobile.cert.CertificateManager;
import za.sollaRex.OpenMobile.database.WifiNetworkHelper;

public final class DirectoryParser extends XmlConfigReader
{
	private WifiNetworkHelper database;
	
	private final String directoryTag = "NetworkDirectory";
	private final String wifiEntryTag = "WifiEntryPoint";
	private final String securityTag  = "Security";
	private final String keyValueTag = "KeyValue";
	private final String prefixTag = "Prefix";
	private final String suffixTag = "Suffix";
	private final String authMethodTag = "AuthenticationMethod";
	private final String localContentUrlTag = "LocalContentURL";
	private final String postConnectUrlTag = "PostConnectURL";
	private final String useGatewayUrlTag = "UseGatewayReturnedURL";
	private final String authProcedureListTag = "AuthProcedureList";
	private final String authProcedureTag = "AuthProcedure";
    private final String nameTag = "Name";
	private final String protocolTag = "Protocol";
	private final String authModeTag = "AuthMode";
	private final String userTag = "User";
	private final String credentialSourceTag = "CredentialSource";
	private final String accountTag = "Account";
	private final String outerTunnelTag = "OuterTunnel";
	private final String innerTunnelTag = "InnerTunnel";
	private final String definedCredentialSourceTag = "DefinedCredentialSource";
	private final String formatTag = "Format";
	private final String serverCertificateTag = "ServerCertificate";
	private final String validateCertificateTag = "ValidateCertificate";
	private final String trustedCaListTag = "TrustedCAList";
	private final String trueValue = "true";
	private final String caTag = "CA";
    private final String inprTag = "INPR";
    private final String supportedPrefixListTag = "SupportedPrefixList";
    private final String supportedPrefixTag = "SupportedPrefix";
    private final String supportedSuffixListTag = "SupportedSuffixList";
    private final String supportedSuffixTag = "SupportedSuffix";
    private final String commonRateSelectorTag = "CommonRateSelector";
    
	private final String wifiEntryPath[] = {directoryTag, wifiEntryTag};
	private final String securityPath[] = {directoryTag, wifiEntryTag, securityTag};
	private final String authMethodPath [] = {directoryTag, wifiEntryTag, authMethodTag};
	private final String prefixPath [] = {directoryTag, wifiEntryTag, prefixTag};
	private final String suffixPath [] = {directoryTag, wifiEntryTag, suffixTag};
	private final String keyValuePath [] = {directoryTag, wifiEntryTag, keyValueTag};
	private final String inprPath [] = {directoryTag, wifiEntryTag, inprTag};
	private final String useGatewayUrlPath [] = {directoryTag, wifiEntryTag, postConnectUrlTag, useGatewayUrlTag};
	private final String localContentUrlPath [] = {directoryTag, wifiEntryTag, postConnectUrlTag, localContentUrlTag};
	private final String authProcedurePath [] = {directoryTag, authProcedureListTag, authProcedureTag};
	/**
	 * The null slot sits where the protocol element appears, and that element's own name, not its
	 * text, becomes the protocol.
	 */
	private final String protocolPath[] = {directoryTag, authProcedureListTag, authProcedureTag, protocolTag, null};
	private final String authProcedureCredentialPath[] = {directoryTag, authProcedureListTag, authProcedureTag, protocolTag, null, authModeTag, userTag, credentialSourceTag, accountTag};
	private final String outerTunnelPath[] = {directoryTag, authProcedureListTag, authProcedureTag, protocolTag, null, authModeTag, userTag, outerTunnelTag, definedCredentialSourceTag, formatTag};
	private final String innerTunnelPath[] = {directoryTag, authProcedureListTag, authProcedureTag, protocolTag, null, authModeTag, userTag, innerTunnelTag, definedCredentialSourceTag, formatTag};
	private final String serverCertificatePath[] = {directoryTag, authProcedureListTag, authProcedureTag, protocolTag, null, serverCertificateTag};
	private final String trustedCaPath[] = {directoryTag, authProcedureListTag, authProcedureTag, protocolTag, null, serverCertificateTag, trustedCaListTag, caTag};
    private final String supportedPrefixPath[] = {directoryTag, wifiEntryTag, supportedPrefixListTag, supportedPrefixTag};
    private final String supportedSuffixPath[] = {directoryTag, wifiEntryTag, supportedSuffixListTag, supportedSuffixTag};
    private final String commonRateSelectorPath[] = {directoryTag, wifiEntryTag, commonRateSelectorTag};
	
	/**
	 * Maps an auth procedure name to its EapConfig. It is filled only for procedures whose auth
	 * mode is InternetAccount, and a later procedure with the same name replaces the earlier one.
	 */
	private HashMap credentialsByName;
	
	private String prefix = null;
	private String suffix = null;
	private String ssid = null;
	private String keyValue = null;
	private String security = null;
	private String authMethod = null;
	private String authProcedureName;
	private String validateCertificate;
	private String authMode;
	private String protocol;
	private String innerIdentity;
	private String outerIdentity;
	private String certificate;
	private String useGatewayUrl = null;
	private String localContentUrl = null;
    private String inpr = null;
    private String supportedPrefixes;
    private String supportedSuffixes;
    private String commonRateSelector;
	/**
	 * recordIndex goes up once per readXML call and is passed to every insert. recordCount counts
	 * the rows written during the current call.
	 */
	private int recordIndex = 0;
	private int recordCount = 0;
	private String directoryId = null;
	/**
	 * Stored as the string "Yes" or "No" because it is passed to the database insert in that form.
	 */
	private String forcedAutoConnect = "No";
	private String certificatePath = null;

	/**
	 * Strips only leading commas, so ",,a,b" becomes "a,b". Both "" and "," become "", and commas
	 * after the first other character are kept.
	 */
	private static String trimLeadingCommas(String str) {
	    StringBuilder sb = new StringBuilder(str);
	    int i = 0;
	    while (i < sb.length() && sb.charAt(i) == ',') {
	        i++;
	    }
	    return sb.substring(i, sb.length());
	}
	
	public DirectoryParser(WifiNetworkHelper database)
	{
		super();
		credentialsByName = new HashMap();
		this.supportedPrefixes = "";
		this.supportedSuffixes = "";
		// This value is only a starting point, because every WifiEntryPoint start tag resets the
		// selector to "*". An entry without a CommonRateSelector is therefore stored with "*".
		this.commonRateSelector = null;
		this.database = database;
	}

	@Override
	final boolean processXml(XmlPullParser parser) throws java.io.IOException, XmlPullParserException 
	{
		switch (parser.getEventType())
		{
			case XmlPullParser.START_TAG:
				if (parser.getName().equals(wifiEntryTag))
				{
					// Clears every per-entry field so an entry can't inherit values left by the
					// previous one. protocol, identities and certificate are reset too, because
					// they are reused while auth procedures are parsed.
					prefix = null;
					suffix = null;
					keyValue = null;
					security = null;
					authMethod = null;
					protocol = null;
					innerIdentity = null;
					outerIdentity = null;
					certificate = null;
					useGatewayUrl = null;
					localContentUrl = null;
					inpr = null;
					this.supportedPrefixes = "";
					this.supportedSuffixes = "";
					this.commonRateSelector = "*";
					if (parser.getAttributeCount() >= 0)
					{
						// The ssid attribute is read without a namespace and is null when the
						// attribute is absent.
						ssid = parser.getAttributeValue(null, "ssid");
					}
				}
				else if (isCurrentPath(authProcedurePath))
				{
					// The Name attribute is kept until this procedure's closing tag, where it
					// becomes the key in credentialsByName.
					authProcedureName = parser.getAttributeValue(null, nameTag);
				}
				else if (isCurrentPath(serverCertificatePath))
				{
					validateCertificate = parser.getAttributeValue(null, validateCertificateTag);
				}
				break;
			
			case XmlPullParser.END_TAG:
			    if (parser.getName() == null)
			    {
			        break;
			    }
				// This check comes first so a finished procedure is stored before any field is
				// overwritten. Procedures whose auth mode isn't InternetAccount are dropped. Such
				// a closing tag falls through to the path checks below, and none of them match it.
				if (isCurrentPath(authProcedurePath) && authMode != null && authMode.equals("InternetAccount"))
				{
					// Validation is on only for the attribute value "true" in any letter case. For
					// example, "TRUE" turns it on, while "yes" or a missing attribute leave it
					// off.
					boolean validateServerCert = validateCertificate != null && validateCertificate.equalsIgnoreCase(trueValue);
					EapConfig config = new EapConfig(protocol, innerIdentity, outerIdentity, certificate);
					config.setValidateServerCertificate(validateServerCert);
					credentialsByName.put(authProcedureName, config);
				}
				else if (isCurrentPath(outerTunnelPath))
				{
					outerIdentity = getText();
				}
				else if (isCurrentPath(innerTunnelPath))
				{
					innerIdentity = getText();
				}
				else if (isCurrentPath(trustedCaPath))
				{
					certificate = getText();
				}
				else if (isCurrentPath(authProcedureCredentialPath))
				{
					authMode = getText();
				}
				else if (isCurrentPath(protocolPath))
				{
					protocol = parser.getName();
				}
				else if (isCurrentPath(prefixPath))
				{
					prefix = getText();
				}	
				else if (isCurrentPath(suffixPath))
				{
					suffix = getText();
				}
				else if (isCurrentPath(keyValuePath))
				{
					keyValue = getText();
				}
				else if (isCurrentPath(securityPath))
				{
					security = getText();
				}
				else if (isCurrentPath(authMethodPath))
				{
					authMethod = getText();
				}
				else if (isCurrentPath(localContentUrlPath))
				{
					localContentUrl = getText();
				}
				else if (isCurrentPath(useGatewayUrlPath))
				{
					useGatewayUrl = getText();
				}
				else if (isCurrentPath(inprPath))
				{
				    inpr = getText();
				}
                else if (isCurrentPath(supportedPrefixPath))
                {
                    // Each SupportedPrefix adds ",text", so "a" and then "b" build ",a,b". The
                    // leading comma is trimmed before the insert.
                    this.supportedPrefixes += "," + getText();
                }
                else if (isCurrentPath(supportedSuffixPath))
                {
                    this.supportedSuffixes += "," + getText();
                }
                else if (isCurrentPath(commonRateSelectorPath))
                {
                    this.commonRateSelector = getText();
                }
				else if (isCurrentPath(wifiEntryPath))
				{					
					// authMethod holds the AuthenticationMethod text, which is used here as a
					// procedure name. If no procedure matches, the entry keeps its own values and
					// an empty certificate.
					EapConfig eapConfig = (EapConfig)credentialsByName.get(authMethod);
					String cert = "";
					if (eapConfig != null)
					{
						// The per-entry method name is replaced by the value of the static
						// EapConfig.getAuthenticationMethod(). The EAP fields are then copied from
						// the matched procedure.
						authMethod = EapConfig.getAuthenticationMethod();
						protocol = eapConfig.getProtocol();
						innerIdentity = eapConfig.getInnerIdentity();
						outerIdentity = eapConfig.getOuterIdentity();
						certificate = eapConfig.getCertificate();
						// A certificate is loaded only when validation is on and a certificate
						// name is set. The file is looked for under certificatePath, so "dir" and
						// "ca.pem" give "dir/ca.pem".
						if (eapConfig.getIsValidateServerCertificate() && !StringUtils.isNullOrEmpty(certificate))
						{
							boolean exception = false;
							CertKey ck = null;
							try
							{
								ck = CertificateManager.getKey(new File(certificatePath + "/" + certificate));
							}
							catch (IOException e) 
							{
								// A read failure is only logged. The row is still inserted with an
								// empty certificate.
								OmLog.info("OM.DirectoryParser", "IOException found: " + e.getMessage());
								exception = true;
							}
							if (!exception)
							{
								if (ck != null)
								{
									cert = ck.toCanonicalString();
								}
								else
								{
									// A missing key stops the whole load. readXML catches this
									// IOException and throws it on, so the transaction is never
									// marked successful.
									throw new IOException("certificate " + certificate + " not found");
								}
							}
						}
					}
                    // Get rid of leading commas in the supported prefix list and supported suffix list.
                    this.supportedPrefixes = trimLeadingCommas(this.supportedPrefixes);
                    this.supportedSuffixes = trimLeadingCommas(this.supportedSuffixes);
                    this.database.insert(recordIndex, ssid, prefix, suffix, authMethod, security, keyValue, directoryId, protocol, innerIdentity, outerIdentity, cert, forcedAutoConnect, useGatewayUrl, localContentUrl, inpr, this.supportedPrefixes, this.supportedSuffixes, this.commonRateSelector);
					recordCount++;
				}
				break;
		}
		return true;
	}
	
	@Override
	public final void readXML(InputStream is)
	{
		// The index is raised before parsing, so the rows of each call carry a distinct index (1,
		// 2, …) and the count restarts at zero.
		recordIndex++;
		recordCount = 0;
		try
		{
			database.beginTransaction();
			super.readXML(is);
			// This is reached only if the whole document parsed without error, so a partial load
			// is never marked successful.
			database.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			OmLog.error("OM.DirectoryParser", e.getMessage());
			// I/O failures are passed on to the caller, other errors are swallowed
			if (e instanceof IOException)
			{
				throw DirectoryParser.<RuntimeException>sneakyThrow(e);
			}
		}
		finally
		{
			// endTransaction runs on success and on failure alike, so the transaction opened above
			// is always closed.
			database.endTransaction();
		}
		// Skipped when an IOException is thrown on. After any other error it still logs the rows
		// counted before the failure.
		OmLog.info("OM.DirectoryParser", String.format("loaded %d records", recordCount));
	}
	
	public final void setCertificatePath(String cpath)
	{
		certificatePath = cpath;
	}

	public final void setDirectoryID(String did)
	{
		directoryId = did;
	}

	public final void setForcedAutoConnect(boolean fac)
	{
		forcedAutoConnect = fac ? "Yes" : "No";
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
