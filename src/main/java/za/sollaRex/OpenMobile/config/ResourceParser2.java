/*
 * Builds a map from resource ID to text out of XML events. A start tag on Resources/Resource
 * records its ID attribute, and the end of its Value element captures the collected text. Every
 * end tag then writes the current ID with the current value into the map. getResourceValue looks
 * up by ID and returns null for IDs never stored.
 */
package za.sollaRex.OpenMobile.config;

import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class ResourceParser2 extends XmlConfigReader {
	private final String resourcesTag = "Resources";
	private final String resourceTag = "Resource";
	private final String profileTag = "Profile";
	private final String valueTag = "Value";

	private final String idAttribute = "ID";

	private final String[] resourcesPath = new String[] { "Resources",
			"Resource" };
	private final String[] valuePath = new String[] { "Resources", "Resource",
			"Value" };

	Map resourceValues;
	private String spareText1;
	private String spareText2;
	private String spareText3;

	/**
	 * Carries state between events, pairing the ID read at a Resource start with the text read
	 * later at its Value end.
	 */
	private String currentId;
	private String currentValue;

	public ResourceParser2() {
		this.resourceValues = new HashMap();

		this.spareText1 = "";
		this.spareText2 = "";
		this.spareText3 = "";

		this.currentId = "";
		this.currentValue = "";
	}

	public final String getResourceValue(String resourceId) {
		return ((String) this.resourceValues.get(resourceId));
	}

	protected final boolean processXml(XmlPullParser parser)
			throws XmlPullParserException {
		switch (parser.getEventType()) {
		default:
			break;
		case XmlPullParser.START_TAG:
			if (isCurrentPath(this.resourcesPath))
				this.currentId = parser.getAttributeValue(null,
						"ID");
			break;
		case XmlPullParser.END_TAG:
			if (isCurrentPath(this.valuePath))
				this.currentValue = getText();
			this.resourceValues.put(this.currentId, this.currentValue);
		}
		return true;
	}

}
