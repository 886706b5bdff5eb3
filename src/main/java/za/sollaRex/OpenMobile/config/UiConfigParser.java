/*
 * Reads branding values from UIConfig/ReBrand on end tags. Each field keeps its default (title
 * "Open Mobile", the others empty) unless its element appears, in which case the element's text
 * replaces it.
 */
package za.sollaRex.OpenMobile.config;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

//==================================================================
//UI Configuration Parser
//==================================================================
public final class UiConfigParser extends XmlConfigReader {
	
	private static final String[] titlePath = {"UIConfig", "ReBrand", "TitleText"};
	private static final String[] splashScreenPath = {"UIConfig", "ReBrand", "SplashScreenImage"};
	private static final String[] networkAlertPath = {"UIConfig", "ReBrand", "NetworkAlertMsg"};
	private static final String[] logoPath = {"UIConfig", "ReBrand", "LogoImage"};

	/**
	 * Defaults hold when an element is absent; a present element overwrites its field with the
	 * text even if that text is empty.
	 */
	private String title = "Open Mobile";
	private String splashScreen = "";
	private String networkAvailableMessage = "";
	private String logoImage = "";

	public final String getLogoImage() {
		return logoImage;
	}

	public final String getNetworkAvailableMessage() {
		return networkAvailableMessage;
	}

	public final String getSplashScreen() {
		return splashScreen;
	}

	public final String getTitle() {
		return title;
	}

	@Override
	protected final boolean processXml(XmlPullParser xpp) throws XmlPullParserException {

		switch(xpp.getEventType()){

		// Only end tags are handled, since the element's text is complete only then.
		case (XmlPullParser.END_TAG):

			if(isCurrentPath(titlePath))
			{
				title = getText();
			}
			else if(isCurrentPath(splashScreenPath))
			{
				splashScreen = getText();
			}
			else if(isCurrentPath(networkAlertPath))
			{
				networkAvailableMessage = getText();
			}
			else if(isCurrentPath(logoPath))
			{
				logoImage = getText();
			}
			break;
		}
		// Returns true for every event.
		return true;
	}

	
}
