package za.sollaRex.OpenMobile.config;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import za.sollaRex.OpenMobile.Util.AmIOnTarget;
import za.sollaRex.OpenMobile.Util.StoragePaths;

/**
 * Reads the engine settings of the profile (Engine.XML): the AmIOn targets, the network
 * directories, the service URLs and the auto connect settings.
 */
final class GeneralConfig extends XmlConfigReader
{
	private final String engineTag = "Engine";
	private final String amIOnListTag = "AmIOnList";
	private final String amIOnTag = "AmIOn";
	private final String directoryListTag = "DirectoryList";
	private final String directoryTag = "Directory";
	private final String policyFilesTag = "PolicyFiles";
	private final String autoConnectTag = "AutoConnect";

	private final String[] amIOnUrlPath = { engineTag, amIOnListTag, amIOnTag, "URL" };
	private final String[] amIOnResponsePath = { engineTag, amIOnListTag, amIOnTag, "Response" };
	private final String[] amIOnPath = { engineTag, amIOnListTag, amIOnTag };
	private final String[] directoryPath = { engineTag, directoryListTag, directoryTag };
	private final String[] policyFilePath = { engineTag, policyFilesTag, "File" };
	private final String[] autoConnectPath = { engineTag, autoConnectTag };
	private final String[] dialerIdUrlPath = { engineTag, "DialerIdURL" };
	private final String[] hotspotFinderUrlPath = { engineTag, "HotspotFinderURL" };
	private final String[] hotspotHostnamePath = { engineTag, "HotspotHostName" };
	private final String[] hotspotWebBasedUrlPath = { engineTag, "HotspotWebBasedURL" };
	private final String[] emailSendToPath = { engineTag, "EmailSendTo" };
	private final String[] emailTextResourceIdPath = { engineTag, "EmailTextResourceID" };
	private final String[] allowDefaultEmailTextPath = { engineTag, "AllowDefaultEmailText" };

	private ArrayList amIOnList = new ArrayList();
	private ArrayList directoryList = new ArrayList();
	private ArrayList policyFiles = new ArrayList();
	private String amIOnUrl;
	private String amIOnResponse;
	private String dialerIdUrl;
	private String hotspotFinderUrl;
	private String hotspotHostname;
	private String hotspotWebBasedUrl;
	private String emailSendTo;
	private String emailTextResourceId;
	private boolean allowDefaultEmailText;
	private boolean autoConnectAdminControlled;
	private boolean wifiAutoConnectEnabled;
	private boolean showAutoConnectForWiFi = true;

	public final ArrayList getAmIOnList()
	{
		return amIOnList;
	}

	public final ArrayList getDirectoryList()
	{
		return directoryList;
	}

	public final DirectoryRecord getDirInfo(String directoryId)
	{
		for (Object record : directoryList)
		{
			if (((DirectoryRecord) record).getDirectoryId().equals(directoryId))
				return (DirectoryRecord) record;
		}
		return null;
	}

	public final List getPolicyFiles()
	{
		return policyFiles;
	}

	public final String getDialerIdUrl()
	{
		return dialerIdUrl;
	}

	public final String getHotspotFinderUrl()
	{
		return hotspotFinderUrl;
	}

	public final String getHotspotHostname()
	{
		return hotspotHostname;
	}

	public final String getHotspotWebBasedUrl()
	{
		return hotspotWebBasedUrl;
	}

	public final String getEmailSendTo()
	{
		return emailSendTo;
	}

	public final String getEmailTextResourceId()
	{
		return emailTextResourceId;
	}

	public final boolean isAllowDefaultEmailText()
	{
		return allowDefaultEmailText;
	}

	public final boolean hasForceAutoConnectDirectory()
	{
		for (Object record : directoryList)
		{
			if (((DirectoryRecord) record).getForcedAutoConnect())
				return true;
		}
		return false;
	}

	public final boolean isAutoConnectAdminCotrolled()
	{
		return autoConnectAdminControlled;
	}

	public final boolean isWifiAutoConnectEnabled()
	{
		return wifiAutoConnectEnabled;
	}

	public final boolean showAutoConnectForWiFi()
	{
		return showAutoConnectForWiFi;
	}

	private static boolean isYes(XmlPullParser xpp, String attribute)
	{
		return "YES".equalsIgnoreCase(xpp.getAttributeValue(null, attribute));
	}

	@Override
	final boolean processXml(XmlPullParser xpp) throws XmlPullParserException
	{
		switch (xpp.getEventType())
		{
		case XmlPullParser.START_TAG:
			if (isCurrentPath(directoryPath))
			{
				directoryList.add(new DirectoryRecord(xpp.getAttributeValue(null, "id"),
						xpp.getAttributeValue(null, "file"), xpp.getAttributeValue(null, "authFormat"),
						xpp.getAttributeValue(null, "autoConnect"), isYes(xpp, "forcedAutoConnect"),
						isYes(xpp, "usid"), xpp.getAttributeValue(null, "icon")));
			}
			else if (isCurrentPath(autoConnectPath))
			{
				autoConnectAdminControlled = isYes(xpp, "adminControlled");
				wifiAutoConnectEnabled = isYes(xpp, "enabled");
				showAutoConnectForWiFi = !"NO".equalsIgnoreCase(xpp.getAttributeValue(null, "show"));
			}
			break;
		case XmlPullParser.END_TAG:
			if (isCurrentPath(amIOnUrlPath))
				amIOnUrl = getText();
			else if (isCurrentPath(amIOnResponsePath))
				amIOnResponse = getText();
			else if (isCurrentPath(amIOnPath))
				amIOnList.add(new AmIOnTarget(amIOnUrl, amIOnResponse, StoragePaths.appName));
			else if (isCurrentPath(policyFilePath))
				policyFiles.add(getText());
			else if (isCurrentPath(dialerIdUrlPath))
				dialerIdUrl = getText();
			else if (isCurrentPath(hotspotFinderUrlPath))
				hotspotFinderUrl = getText();
			else if (isCurrentPath(hotspotHostnamePath))
				hotspotHostname = getText();
			else if (isCurrentPath(hotspotWebBasedUrlPath))
				hotspotWebBasedUrl = getText();
			else if (isCurrentPath(emailSendToPath))
				emailSendTo = getText();
			else if (isCurrentPath(emailTextResourceIdPath))
				emailTextResourceId = getText();
			else if (isCurrentPath(allowDefaultEmailTextPath))
				allowDefaultEmailText = getBoolean();
			break;
		default:
			break;
		}
		return true;
	}
}
