/*
 * Reads a Profile XML document. The start tag of the root Profile element supplies the profile id
 * from its id attribute. End tags of its children supply the account id, name, version, test
 * status, target bundle platform and version, and the replace flag. Values stay null or at their
 * defaults until the matching element has been seen.
 */
package za.sollaRex.OpenMobile.config;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class ProfileParser extends XmlConfigReader
{

	private String accountId;

	private String profileName;

	private String profileId;
	
	private String version;
	
	private String targetBundleVersion;

	/**
	 * True only when the Status element's text equals "test" in any letter case; false when the
	 * element is absent.
	 */
	public final boolean isTestProfile() {
		return testProfile;
	}

	private String platform;
	
	private final String profileTag = "Profile";

	private final String idTag = "id";

	private final String accountIdTag = "AccountID";

	private final String nameTag = "Name";
	
	private final String versionTag = "Version";
	
	private final String statusTag = "Status";
	
	private final String platformTag = "Platform";
	
	private final String targetBundleTag = "TargetBundle";
	
	private final String replaceProfileTag = "ReplaceProfile";

	private final String[] profilePath = { profileTag };

	private boolean testProfile;
	private final String[] accountIdPath = { profileTag, accountIdTag };
	
	private final String[] namePath = { profileTag, nameTag };
	
	private final String[] versionPath = { profileTag, versionTag };
	
	private final String[] statusPath = { profileTag, statusTag };
	
	private final String[] replaceProfilePath = { profileTag, replaceProfileTag };
	
	/**
	 * Platform and the bundle version sit inside TargetBundle, one level deeper than the profile's
	 * own Version element, so the two Version tags fill different fields.
	 */
	private final String[] platformPath = { profileTag, targetBundleTag, platformTag };
	
	private final String[] targetBundleVersionPath = { profileTag, targetBundleTag, "Version" };

	public final boolean isReplaceProfileEnabled() {
		return replaceProfileEnabled;
	}

	/**
	 * Defaults to true, so a profile without a ReplaceProfile element counts as enabled. Once the
	 * element is present, only the text "Yes" in any case keeps the flag true.
	 */
	private boolean replaceProfileEnabled = true;





	public final String getAccountId()
	{
		return accountId;
	}

	public final String getPlatform() {
		return platform;
	}

	public final String getProfileId()
	{
		return profileId;
	}
	
	
	public final String getVersion()
	{
		return version;
	}
	
	
	@Override
	protected final boolean processXml(XmlPullParser parser) throws XmlPullParserException
	{
		switch (parser.getEventType())
		{
			case XmlPullParser.START_TAG:
				if (isCurrentPath(profilePath))
				{
					// A null namespace asks for the plain id attribute; when the attribute is
					// missing, the parser returns null.
					profileId = parser.getAttributeValue(null, idTag);
				}

				break;
			case XmlPullParser.END_TAG:
				if (isCurrentPath(accountIdPath))
				{
					accountId = getText();

				}
				else if (isCurrentPath(namePath))
				{
					profileName = getText();
				}
				else if (isCurrentPath(versionPath))
				{
					version = getText();
				}
				else if (isCurrentPath(statusPath))
				{
					testProfile = getText().equalsIgnoreCase("test");
				}
				else if (isCurrentPath(platformPath))
				{
					platform = getText();
				}
				else if (isCurrentPath(targetBundleVersionPath))
				{
					targetBundleVersion = getText();
				}
				else if (isCurrentPath(replaceProfilePath))
				{
					replaceProfileEnabled = getText().equalsIgnoreCase("Yes");
				}
				
				break;
			default:
				break;
		}

		return true;

	}

}
