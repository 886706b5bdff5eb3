/*
 * Reads GlobalCMPolicy.xml from a base directory and reports each Rate entry under
 * CMPolicy/RateMap to a listener as a selector, prefix and suffix. load opens the file and passes
 * the stream to the inherited readXML, while processXml handles the parser events. A Rate start
 * tag resets the shared selector, prefix and suffix fields, the Prefix and Suffix end tags fill
 * them in, and the Rate end tag hands them to the listener.
 */
package za.sollaRex.OpenMobile.config;

import java.io.File;
import java.io.FileInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import za.sollaRex.OpenMobile.Util.LimitType;
import za.sollaRex.OpenMobile.Util.OmLog;

public final class RateMapParser extends XmlConfigReader {
	private final String rateMapTag = "RateMap";
	private final String rateTag = "Rate";
	private final String prefixTag = "Prefix";
	private final String suffixTag = "Suffix";
	private final String selectorTag = "selector";
	private final String cmPolicyTag = "CMPolicy";

	private final String[] ratePath = { cmPolicyTag, rateMapTag, rateTag };
	private final String[] prefixPath = { cmPolicyTag, rateMapTag, rateTag,
			prefixTag };
	private final String[] suffixPath = { cmPolicyTag, rateMapTag, rateTag,
			suffixTag };

	private LimitType selector = null;
	private String prefix = "";
	private String suffix = "";

	private String basePath = "";

	private RateMapListener listener = null;

	public RateMapParser(final String basePath, final RateMapListener listener) {
		this.listener = listener;
		this.basePath = basePath;
	}

	public final void load() {
		// basePath is joined without a separator, so it must end with one; for example "/data/om/"
		// gives "/data/om/GlobalCMPolicy.xml".
		final String fullPath = basePath + "GlobalCMPolicy.xml";

		FileInputStream stream = null;

		try {
			File configFile = new File(fullPath);
			// An absent file returns without reading or logging; any exception while opening or
			// parsing is logged as a warning.
			if (configFile.exists())
			{
				stream = new FileInputStream(configFile);
				readXML(stream);
			}
		} catch (final Exception e) {
			OmLog.w("OM.RateMapXml", String.format("%s does not exist", "GlobalCMPolicy.xml"));
		} finally {
			Config.close(stream);
		}
	}

	@Override
	final boolean processXml(XmlPullParser parser)
			throws XmlPullParserException {
		switch (parser.getEventType()) {
		case XmlPullParser.START_TAG:
			if (isCurrentPath(ratePath)) {
				// Resetting here keeps values from an earlier Rate out of a later Rate that lacks
				// a Prefix or Suffix.
				selector = null;
				prefix = "";
				suffix = "";
				String selectorValue = parser.getAttributeValue(null,
						selectorTag);
				// Only "T" and "V" set a type; any other value leaves selector null.
				if (selectorValue.compareTo("T") == 0)
					selector = LimitType.Time;
				else if (selectorValue.compareTo("V") == 0)
					selector = LimitType.Volume;
			}
			break;
		case XmlPullParser.END_TAG:
			// Prefix and Suffix close inside Rate, so both are stored before the Rate end tag
			// reports them.
			if (isCurrentPath(prefixPath))
				prefix = getText();
			else if (isCurrentPath(suffixPath))
				suffix = getText();
			else if (isCurrentPath(ratePath))
				listener.addRateMap(selector, prefix, suffix);
			break;
		default:
			break;
		}

		return true;
	}
}
