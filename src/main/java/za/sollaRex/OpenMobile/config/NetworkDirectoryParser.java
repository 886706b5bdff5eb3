/*
 * Reads the id, version, delimiter and geoRegion attributes of the NetworkDirectory root element,
 * and reports validity from the id, the version and the file name given at construction.
 * processXml returns false as soon as the root start tag is handled and true for every other
 * event.
 */
package za.sollaRex.OpenMobile.config;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class NetworkDirectoryParser extends XmlConfigReader
{

    public NetworkDirectoryParser(String fileName)
    {
        directoryTag = "NetworkDirectory";
        idAttribute = "id";
        versionAttribute = "version";
        geoRegionAttribute = "geoRegion";
        delimiterAttribute = "delimiter";
        directoryPath = (new String[] {
            "NetworkDirectory"
        });
        this.fileName = fileName;
    }

    public final String getFileName()
    {
        return fileName;
    }

    public final String getId()
    {
        return id;
    }

    public final String getVersion()
    {
        return version;
    }

    @Override
    public final boolean isValid()
    {
        // getAttributeValue returns null for a missing attribute, so a root element without id or
        // version makes the directory invalid.
        return id != null && version != null && fileName != null;
    }

    @Override
    protected final boolean processXml(XmlPullParser pullParser)
        throws XmlPullParserException
    {
        switch(pullParser.getEventType())
        {
        case XmlPullParser.START_TAG:
            if(isCurrentPath(directoryPath))
            {
                id = pullParser.getAttributeValue(null, "id");
                version = pullParser.getAttributeValue(null, "version");
                delimiter = pullParser.getAttributeValue(null, "delimiter");
                geoRegion = pullParser.getAttributeValue(null, "geoRegion");
                // The only false return in this method; the root element's attributes hold
                // everything this class keeps.
                return false;
            }
            break;
        }
        
        return true;
    }

    private final String directoryTag;
    private final String idAttribute;
    private final String versionAttribute;
    private final String geoRegionAttribute;
    private final String delimiterAttribute;
    private final String directoryPath[];
    private String fileName;
    private String id;
    private String version;
    private String delimiter;
    private String geoRegion;


}
