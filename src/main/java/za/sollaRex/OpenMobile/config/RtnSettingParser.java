/*
 * Reads the DisableRTN flag from an RTNSetting document and exposes it through isRTNDisabled.
 */
package za.sollaRex.OpenMobile.config;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class RtnSettingParser extends XmlConfigReader {
	private final String rtnTag = "RTNSetting";
	private final String disableRtnTag = "DisableRTN";

	private final String[] disableRtnPath = { rtnTag, disableRtnTag };

	private boolean rtnDisabled = false;

	public final boolean isRTNDisabled() {
		return rtnDisabled;
	}

	
	@Override
	protected final boolean processXml(XmlPullParser parser)
			throws XmlPullParserException {
		switch (parser.getEventType()) {
		case XmlPullParser.END_TAG:
			
			// Only the text "true", in any case, changes the flag, and nothing sets it back to
			// false. Once one matching element says true, the instance stays disabled.
			if (isCurrentPath(disableRtnPath)) {
				if (getText().equalsIgnoreCase("true"))
					rtnDisabled = true;
			}

			break;
		default:
			break;
		}

		return true;
	}
}
