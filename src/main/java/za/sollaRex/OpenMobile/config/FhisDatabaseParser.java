package za.sollaRex.OpenMobile.config;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import za.sollaRex.OpenMobile.network.data.AutoPlayAction;
import za.sollaRex.OpenMobile.network.data.AutoPlayEntry;
import za.sollaRex.OpenMobile.network.data.NetworkDataMap;
import za.sollaRex.OpenMobile.network.data.PageData;
import za.sollaRex.OpenMobile.network.data.SuccessData;

/**
 * Reads FHISDatabase.xml into a NetworkDataMap with one PageData per FHISDATA element. Attributes
 * are captured on start tags and objects are built on end tags, so each stored value must come
 * from an enclosing or earlier element.
 */
public final class FhisDatabaseParser extends XmlConfigReader
{

    /**
     * The parser owns this map; getFhisDB returns this same instance, not a copy.
     */
    private NetworkDataMap fhisDb;

    private final String fhisDbTag = "FHISDB";
    private final String networksTag = "Networks";
    private final String fhisDataTag = "FHISDATA";
    private final String ssidTag = "ssid";
    private final String apMacTag = "apmac";
    private final String footprintsTag = "Footprints";
    private final String footprintTag = "Footprint";
    private final String regexTag = "regex";
    private final String successTag = "Success";
    private final String actionIdTag = "actionid";
    private final String ttlTag = "ttl";
    private final String actionsTag = "Actions";
    private final String actionTag = "Action";
    private final String idTag = "id";
    private final String autoPlayTag = "AutoPlay";
    private final String autoPlayActionTag = "AutoPlayAction";
    private final String replayTag = "Replay";
    private final String typeTag = "type";
    private final String actionIdAttrTag = "id";

    private final String[] fhisDbPath = { fhisDbTag };
    private final String[] networksPath = { fhisDbTag, networksTag, fhisDataTag };
    private final String[] footprintPath = { fhisDbTag, networksTag, fhisDataTag, footprintsTag, footprintTag };
    private final String[] successPath = { fhisDbTag, networksTag, fhisDataTag, footprintsTag, footprintTag, successTag };
    private final String[] actionsPath = { fhisDbTag, networksTag, fhisDataTag, actionsTag, actionTag };
    private final String[] autoPlayPath = { fhisDbTag, networksTag, fhisDataTag, actionsTag, actionTag, autoPlayTag };
    private final String[] autoPlayActionPath = { fhisDbTag, networksTag, fhisDataTag, actionsTag, actionTag, autoPlayTag, autoPlayActionTag };
    private PageData networkData;
    private SuccessData regexData;
    private AutoPlayEntry actionData;
    private AutoPlayAction autoPlayAction;
    private String regex;
    private String actionId;
    private String ttl;
    private String autoPlayType;
    private String autoPlayId;
    private String networkSsid;
    private String apMac;
    private String replayFlag;
    private String actionKey;

    public final String fileName = "FHISDatabase.xml";

    /**
     * Attributes are read with no namespace; an absent attribute gives null.
     */
    private static String attributeValue(XmlPullParser xpp, String attr) {
        return xpp.getAttributeValue(null, attr);
    }

    public FhisDatabaseParser() {
        this.fhisDb = new NetworkDataMap();
    }

    public final NetworkDataMap getFhisDB()
    {
        return this.fhisDb;
    }

    @Override
    final boolean processXml(XmlPullParser xpp) throws XmlPullParserException {
        boolean readTag = true;
        switch (xpp.getEventType()) {
            case XmlPullParser.START_TAG:
                if (isCurrentPath(fhisDbPath)){
                    break;
                }
                else if (isCurrentPath(networksPath)) {
                    // A fresh PageData per FHISDATA element; every Footprint and Action entry
                    // until its end tag is added to it.
                    this.networkData = new PageData();
                    this.networkSsid = attributeValue(xpp, ssidTag);
                    this.apMac = attributeValue(xpp, apMacTag);
                    break;
                } else if (isCurrentPath(footprintPath)) {
                    // Kept until the nested Success element closes, where it becomes the key for
                    // that success data.
                    this.regex = attributeValue(xpp, regexTag);
                    break;
                } else if (isCurrentPath(successPath)) {
                    this.actionId = attributeValue(xpp, actionIdTag);
                    this.ttl = attributeValue(xpp, ttlTag);
                    break;
                } else if (isCurrentPath(actionsPath)) {
                    this.actionKey = attributeValue(xpp, idTag);
                    break;
                } else if (isCurrentPath(autoPlayPath)) {
                    // Replay comes from the enclosing AutoPlay and is shared by every
                    // AutoPlayAction inside it.
                    this.replayFlag = attributeValue(xpp, replayTag);
                    break;
                } else if (isCurrentPath(autoPlayActionPath)) {
                    this.autoPlayType = attributeValue(xpp, typeTag);
                    
                    this.autoPlayId = attributeValue(xpp, actionIdAttrTag);
                    // Built on the start tag but stored only when the AutoPlayAction element
                    // closes.
                    this.autoPlayAction = new AutoPlayAction(this.autoPlayType, this.autoPlayId);
                }
                break;
            case XmlPullParser.END_TAG:
                if (isCurrentPath(fhisDbPath))
                    break;
                if (isCurrentPath(networksPath)) {
                    // Key is ssid followed directly by apmac, e.g. "Cafe" and "0a1b" give
                    // "Cafe0a1b". A missing attribute is concatenated as the text "null".
                    this.fhisDb.addToFhisNetwork(this.networkSsid + this.apMac, this.networkData);
                    break;
                } else if (isCurrentPath(footprintPath)) {
                    break;
                }
               else if (isCurrentPath(successPath)) {
                   this.regexData = new SuccessData(this.actionId, this.ttl);
                   // Uses the regex of the enclosing Footprint and the actionid and ttl read on
                   // this Success start tag.
                   this.networkData.addRegexData(this.regex, this.regexData);
                   break;
               } else if (isCurrentPath(actionsPath)) {
                    break;
                } else if (isCurrentPath(autoPlayActionPath)) {
                    this.actionData = new AutoPlayEntry(this.replayFlag, this.autoPlayAction);
                    // Stored under the id of the enclosing Action element.
                    this.networkData.addActionData(this.actionKey, this.actionData);
                    break;
                }

            // Unmatched end tags fall through to here and do nothing.
            default:
            }
        return readTag;
    }
}
