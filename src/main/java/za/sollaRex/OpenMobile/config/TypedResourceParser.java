/*
 * Streams typed resources to a ResourceListener while XML is parsed. A Resources/Resource start
 * tag records the ID and Type attributes, and the matching Value end tag passes the ID, type and
 * collected text to the listener, then clears both fields.
 */
package za.sollaRex.OpenMobile.config;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import za.sollaRex.OpenMobile.Ui.notification.ResourceType;

public final class TypedResourceParser extends XmlConfigReader {
	private final String resourcesTag = "Resources";
	private final String resourceTag = "Resource";

	private final String idAttribute = "ID";
	private final String typeAttribute = "Type";
	private final String valueTag = "Value";

	private final String[] resourcePath = new String[] { "Resources",
			"Resource" };
	private final String[] valuePath = new String[] { "Resources", "Resource",
			"Value" };

	private ResourceListener listener;
	private String resourceId;
	ResourceType resourceType;

	public TypedResourceParser(ResourceListener listener) {
		this.resourceType = null;
		this.listener = listener;
	}

	final boolean processXml(XmlPullParser parser)
			throws XmlPullParserException {
		switch (parser.getEventType()) {
		default:
			break;
		case XmlPullParser.START_TAG:
			if (isCurrentPath(this.resourcePath)) {
				this.resourceId = parser.getAttributeValue(null,
						"ID");
				// Type must name a ResourceType constant exactly, because Enum.valueOf throws
				// IllegalArgumentException for any other text.
				String typeStr = parser.getAttributeValue(
						null, "Type");
				// resources without a Type attribute are plain text
				this.resourceType = ResourceType
						.valueOf(typeStr == null ? ResourceType.Text.name()
								: typeStr);
			}
			break;
		case XmlPullParser.END_TAG:
			if (isCurrentPath(this.valuePath)) {
				String value = getText();
				this.listener
						.addResource(this.resourceId, this.resourceType, value);
				// Cleared after delivery, so a second Value in the same Resource would be reported
				// with a null ID and type.
				this.resourceId = null;
				this.resourceType = null;
			}
			break;
		}
		return true;
	}
}
