/*
 * Collects pre-authentication rules from XML into two maps: Condition records keyed by their id,
 * and Network records keyed by their name. Elements are matched by tag name alone; only the
 * PassCriteria text is matched by path. Processing depends on document order: an Action attaches
 * to the most recent Network, and an Execute fills the most recent Action. Lookups return null for
 * an unknown key or when nothing has been stored yet.
 */
package za.sollaRex.OpenMobile.config;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.model.ConfigHolder;
import za.sollaRex.OpenMobile.model.PreAuthCondition;
import za.sollaRex.OpenMobile.model.TestRecord;

public final class PreAuthParser extends XmlConfigReader {
    String[] preAuthConditionsPath = {"PreAuth", "Conditions", "Condition"};
    String[] preAuthPassCriteriaPath = {"PreAuth", "Network", "Actions", "Action", "PassCriteria"};
    PreAuthCondition currentCondition = null;
    HashMap preAuthConditions = new HashMap();
    HashMap preAuthNetworks = new HashMap();
    ConfigHolder currentAction = null;
    TestRecord currentNetwork = null;

    /**
     * Returns null when the map is empty or the id is unknown. If the XML repeats an id, only the
     * last Condition with that id is kept.
     */
    public final PreAuthCondition getPreAuthCondition(String id) {
        return preAuthConditions.size() > 0 ? (PreAuthCondition)this.preAuthConditions.get(id) : null;
    }

    /**
     * Lookups use the Network name attribute. A Network is stored only when its first Action is
     * read, so a Network with no Action is never found here.
     */
    public final TestRecord getPreAuthNetwork(String SSID) {
        return preAuthNetworks.size() > 0?(TestRecord)this.preAuthNetworks.get(SSID):null;
    }

    @Override
    final boolean processXml(XmlPullParser parser) throws XmlPullParserException {
        // getName returns null for events that are not tags, but tag is used only inside the
        // START_TAG branch.
        String tag = parser.getName();
        switch (parser.getEventType()) {
            case XmlPullParser.START_TAG:
                if(tag.equals("Condition")) {
                    this.currentCondition = new PreAuthCondition();
                    // null2Empty turns absent attributes into empty strings, so no Condition field
                    // is left null.
                    this.currentCondition.id = StringUtils.null2Empty(parser.getAttributeValue("", "id"));
                    this.currentCondition.state = StringUtils.null2Empty(parser.getAttributeValue("", "state"));
                    this.currentCondition.type = StringUtils.null2Empty(parser.getAttributeValue("", "type"));
                    this.currentCondition.value = StringUtils.null2Empty(parser.getAttributeValue("", "value"));
                    this.currentCondition.path = StringUtils.null2Empty(parser.getAttributeValue("", "path"));
                    this.preAuthConditions.put(this.currentCondition.id, this.currentCondition);
                } else if(tag.equals("Network")) {
                    this.currentNetwork = new TestRecord();
                    // TestRecord fields are reused here: title holds the network name and summary
                    // holds matchType. selected is true only when followHTMLRedirect equals "Yes",
                    // ignoring case.
                    this.currentNetwork.title = StringUtils.null2Empty(parser.getAttributeValue("", "name"));
                    this.currentNetwork.summary = StringUtils.null2Empty(parser.getAttributeValue("", "matchType"));
                    String str = StringUtils.null2Empty(parser.getAttributeValue("", "followHTMLRedirect"));
                    this.currentNetwork.selected = !StringUtils.isNullOrEmpty(str) && str.equalsIgnoreCase("Yes");
                } else if(tag.equals("Action")) {
                    this.currentAction = new ConfigHolder();
                    // Each Action is appended to the current network, and the network is put again
                    // under its name. Several Actions therefore store the same object again, and
                    // two Networks with the same name leave only the later one.
                    this.currentNetwork.items.add(this.currentAction);
                    this.preAuthNetworks.put(this.currentNetwork.title, this.currentNetwork);
                } else if(tag.compareTo("Execute") == 0) {
                    // An Execute fills the config of the latest Action. Its command, value and
                    // nextCommand become empty strings when absent.
                    this.currentAction.config.command = StringUtils.null2Empty(parser.getAttributeValue("", "command"));
                    this.currentAction.config.value = StringUtils.null2Empty(parser.getAttributeValue("", "value"));
                    this.currentAction.config.nextCommand = StringUtils.null2Empty(parser.getAttributeValue("", "nextCommand"));
                }
                break;
            case XmlPullParser.END_TAG:
                // At the PassCriteria end tag, the text returned by getText becomes the current
                // Action's label, or an empty string if there is none.
                if(this.isCurrentPath(this.preAuthPassCriteriaPath)) {
                    this.currentAction.label = StringUtils.null2Empty(this.getText());
                }
                break;

            default:
                break;
        }
        return true;
    }
}
