/*
 * Builds a lookup table of resource strings from XML. At each Resource start tag the ID attribute
 * is remembered in currentId. At the closing tag of a Value inside it, the collected text is
 * stored under that ID. A later Resource with the same ID replaces the earlier string, and a
 * Resource without an ID stores its value under a null key. getString returns null for an ID that
 * was never read.
 */
package za.sollaRex.OpenMobile.config;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class ResourceParser extends XmlConfigReader
{
    private final String resourcesTag = "Resources";
    private final String idAttribute = "ID";
    private final String resourceTag = "Resource";
    private final String valueTag = "Value";

    private final String resourcePath[] = {resourcesTag, resourceTag};
    private final String valuePath[] = {resourcesTag, resourceTag, valueTag};

    private HashMap strings = new HashMap();
    private String currentId;

    public ResourceParser()
    {
        super();
    }

    public final String getString(String id)
    {
        return (String)strings.get(id);
    }

    @Override
    final boolean processXml(XmlPullParser parser) throws XmlPullParserException 
    {
        String text;

        switch (parser.getEventType())
        {
            case XmlPullParser.START_TAG:
                if (isCurrentPath(resourcePath))
                {
                    // currentId stays set until the next Resource start tag. The Value inside this
                    // Resource therefore goes under this ID.
                    currentId = parser.getAttributeValue(null, idAttribute);
                }
                break;

            case XmlPullParser.END_TAG:
                if (isCurrentPath(valuePath))
                {
                    text = getText();
                    strings.put(currentId, text);
                }
                break;
        }
        return true;
    }
}
