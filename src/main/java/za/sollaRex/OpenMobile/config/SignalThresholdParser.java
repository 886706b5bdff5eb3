/*
 * Builds lists of WiFi signal-strength ranges from an XML configuration, keyed by connection
 * phase, and finds the range that contains a given strength. A SignalNotification start tag whose
 * Type is PreConnect or PostConnectFail, in any case, opens a new list under that canonical key.
 * Each nested Level adds a SignalLevel with its Min and Max strings, a Notification sets ids on
 * the latest level, and each Error end tag appends its text to that level's errorIncludes. The
 * currentLevels and currentLevel fields carry this state from one event to the next, so events
 * must arrive in document order.
 */
package za.sollaRex.OpenMobile.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class SignalThresholdParser extends XmlConfigReader {

	private final String signalThresholdTag = "SignalThreashold";
	private final String wifiTag = "WiFi";
	private final String signalNotificationsTag = "SignalNotifications";
	private final String signalNotificationTag = "SignalNotification";
	
	private final String signalLevelsTag = "SignalLevels";
	private final String levelTag = "Level";
	private final String preConnectType = "PreConnect";
	private final String idAttr = "Id";
	private final String postConnectFailType = "PostConnectFail";
	private final String includeErrorsTag = "IncludeErrors";
	private final String errorTag = "Error";
	private final String minAttr = "Min";
	private final String maxAttr = "Max";
	private final String typeAttr = "Type";
	private final String notificationTag = "Notification";
	private final String messageIdAttr = "MessageId";

	private final String[] notificationsPath = {signalThresholdTag, wifiTag, signalNotificationsTag, signalNotificationTag};
	private final String[] levelPath = {signalThresholdTag, wifiTag, signalNotificationsTag, signalNotificationTag, signalLevelsTag, levelTag};
	private final String[] notificationPath = {signalThresholdTag, wifiTag, signalNotificationsTag, signalNotificationTag, signalLevelsTag, levelTag, notificationTag};
	private final String[] errorPath = {signalThresholdTag, wifiTag, signalNotificationsTag, signalNotificationTag, signalLevelsTag, levelTag, notificationTag, includeErrorsTag, errorTag};

	/**
	 * Scratch holder reused for the Type attribute and then for each other attribute value that is
	 * read.
	 */
	String currentType;

	private ArrayList currentLevels;
	SignalLevel currentLevel;

	/**
	 * Maps "PreConnect" or "PostConnectFail" to an ArrayList of SignalLevel in document order; a
	 * repeated Type replaces the earlier list.
	 */
	Map levelsByType = new HashMap();
	
	//	Attribute Parser
	private static String readAttribute(final XmlPullParser parser, final String attribute) {
		return parser.getAttributeValue(null, attribute);
	}
	
	/**
	 * Returns the first PostConnectFail level whose inclusive Min..Max range holds signalStrength,
	 * or null if none does or no such list was parsed. With levels -100..-81 and -80..-50, a
	 * strength of -80 returns the second. Min and Max must parse as integers, or parseInt throws
	 * NumberFormatException. The lookup also reassigns the currentLevels field that parsing uses.
	 */
	final public SignalLevel getPostSignalLevel(int signalStrength)
    {
		currentLevels = (ArrayList) levelsByType.get(postConnectFailType);
		if (currentLevels == null)
		{
			return null;
		}
		SignalLevel mySignalLevel = null;
		
		for(int i = 0; i < currentLevels.size(); i++)
		{
			mySignalLevel = (SignalLevel) currentLevels.get(i);
			
			int min = Integer.parseInt(mySignalLevel.getMin());
			int max = Integer.parseInt(mySignalLevel.getMax());
			if(signalStrength >= min && signalStrength <= max)
			{
				return mySignalLevel;
			}
		
		}
		return null;
    }

    /**
     * Same first-match inclusive range search, over the PreConnect levels.
     */
    final public SignalLevel getPreSignalLevel(int signalStrength)
    {
		currentLevels = (ArrayList) levelsByType.get(preConnectType);
		SignalLevel mySignalLevel = null;

		for(int i = 0; i < currentLevels.size(); i++)
		{
			mySignalLevel = (SignalLevel) currentLevels.get(i);
			int min = Integer.parseInt(mySignalLevel.getMin());
			int max = Integer.parseInt(mySignalLevel.getMax());
			if(signalStrength >= min && signalStrength <= max)
			{
				return mySignalLevel;
			}

		}
		return null;
    }

	@Override
	final boolean processXml(XmlPullParser xpp) throws XmlPullParserException {

		switch(xpp.getEventType()){

		//End of the start tag
		case (XmlPullParser.START_TAG):
			
			if(isCurrentPath(notificationsPath))
			{
				currentType = readAttribute(xpp, typeAttr);
				if(currentType.equalsIgnoreCase(preConnectType))
				{
					currentLevels = new ArrayList();
					levelsByType.put(preConnectType, currentLevels);
				}
				else if (currentType.equalsIgnoreCase(postConnectFailType))
				{
					currentLevels = new ArrayList();
					levelsByType.put(postConnectFailType, currentLevels);
				}
			}
			
			if(isCurrentPath(levelPath))
			{
				currentLevel = new SignalLevel();
				// The level is added to the list opened by the enclosing SignalNotification before
				// its attributes are set. The list holds this same object, so later Notification
				// and Error data reach it as well.
				currentLevels.add(currentLevel);
				currentType = readAttribute(xpp, minAttr);
				currentLevel.setMin(currentType);
				currentType = readAttribute(xpp, maxAttr);
				currentLevel.setMax(currentType);
			}
			else if(isCurrentPath(notificationPath))
			{
				currentType = readAttribute(xpp, idAttr);
				currentLevel.setNotificationId(currentType);
				currentType = readAttribute(xpp, messageIdAttr);
				currentLevel.setMessageId(currentType);
			}
			
			break;

		case (XmlPullParser.END_TAG):
	
			if(isCurrentPath(errorPath))
			{
				currentType = getText();
				// Error texts collect on the most recent Level, since currentLevel changes only at
				// a Level start tag.
				currentLevel.errorIncludes.add(currentType);
			}
			break;
		}
		return true;

	} 

}
