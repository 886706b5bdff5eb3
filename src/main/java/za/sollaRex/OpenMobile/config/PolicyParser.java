/*
 * Parses a CMPolicy XML document one pull-parser event at a time, building a map of per-network
 * policies and writing session limit settings into the shared WiFi session limit controller. Start
 * tags supply attributes (the condition operator, method name and parameter name), and end tags
 * supply element text. When a Network.Name inside an InList condition closes, a NetworkPolicy is
 * created and stays current until its Policy element closes, so the methods and parameters that
 * follow apply to that policy. Parameters read while no policy is current go to the session limit
 * controller instead, and reset clears both kinds of state.
 */
package za.sollaRex.OpenMobile.config;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import za.sollaRex.OpenMobile.policy.PolicyManager;
import za.sollaRex.OpenMobile.policy.SessionLimitController;

/**
 * 
 * Parses network and session limit policies from a CMPolicy file.
 * 
 */
public final class PolicyParser extends XmlConfigReader {
    private final String rootTag = "CMPolicy";
    private final String eventTag = "Event";
    private final String policyTag = "Policy";
    private final String criteriaTag = "Criteria";
    private final String conditionTag = "Condition";
    private final String operatorTag = "Operator";
    private final String networkNameTag = "Network.Name";
    private final String actionListTag = "ActionList";
    private final String methodTag = "Method";
    private final String nameTag = "Name";
    private final String parameterTag = "Parameter";
    /**
     * Each path lists element names from the root down and is compared with isCurrentPath, so a
     * tag only matches at that exact nesting, for example a Condition directly under
     * Policy/Criteria.
     */
    private final String[] policyPath = { rootTag, policyTag };
    private final String[] eventPath = { rootTag, policyTag, eventTag };
    private final String[] conditionPath = { rootTag, policyTag, criteriaTag, conditionTag };
    private final String[] networkNamePath = { rootTag, policyTag, criteriaTag, conditionTag, networkNameTag };

    private final String[] methodPath = { rootTag, policyTag, actionListTag, methodTag };
    private final String[] parameterPath = { rootTag, policyTag, actionListTag, methodTag, parameterTag };
    private final String sortToTopOption = "SortToTop";
    private final String disableOthersOption = "DisableAllOtherConnections";
    private final String renameOption = "Rename";
    private final String networkNameOption = "NetworkName";
    private final String disableAutoConnectOption = "DisableAutoConnect";
    private final String doNotShowOption = "DoNotShow";
    private final String showAsDisabledOption = "ShowAsDisabled";
    private final String inListOption = "InList";
    private final String networkScanOption = "NetworkScan";
    private final String annotateOption = "Annotate";
    private final String annotationOption = "Annotation";
    private final String warnSessionTimeoutOption = "WarnSessionTimeout";
    private final String warnDisconnectOption = "WarnDisconnectSessionTimeout";
    private final String userMessageOption = "UserMessage";
    private final String sessionTimeoutOption = "SessionTimeout";
    private final String warnBeforeOption = "WarnBefore";

    // Command that is issued
    //
    private String eventName = "";
    /**
     * Holds the Operator attribute of the most recent Condition, which is read later when the
     * nested Network.Name element closes.
     */
    private String operator = "";
    private String methodName = "";
    private String parameterName = "";
    /**
     * Null outside a Policy whose condition matched InList; this decides whether method flags and
     * parameters go to a network policy or to the session limit controller.
     */
    private NetworkPolicy currentPolicy;

    //
    // Session Limit data
    //
    private String sessionTimeout;
    private String warnBefore;
    private String warningMessageId;
    private boolean timeoutEnabled = false;
    /**
     * Fetched once when the parser is constructed, so every setting below is written straight into
     * the controller PolicyManager shares, not kept only in this parser.
     */
    private SessionLimitController sessionLimit = PolicyManager.getInstance().getWIFISessionLimit();
    private boolean warnTimeout;
    /**
     * Keyed by network name, so a later policy for the same name replaces the earlier one.
     */
    HashMap networks = new HashMap();

    public PolicyParser() {
    }

    @Override
    final boolean processXml(XmlPullParser parser) throws XmlPullParserException {
        int eventType = parser.getEventType();
        switch (eventType) {
        case XmlPullParser.START_TAG:
            if (isCurrentPath(this.conditionPath)) {
                // Attributes can only be read on the start tag, so the operator is saved here for
                // use at the Network.Name end tag.
                this.operator = parser.getAttributeValue(null, this.operatorTag);
            }
            else if (isCurrentPath(this.methodPath)) {
                // Kept after this event because parameter end tags check the method name to tell
                // Rename from Annotate.
                this.methodName = parser.getAttributeValue(null, this.nameTag);
                if (this.currentPolicy != null) {
                    if (this.methodName.equals(this.sortToTopOption)) {
                        this.currentPolicy.setSortToTop(true);
                    }
                    else if (this.methodName.equals(this.doNotShowOption)) {
                        this.currentPolicy.setDoNotShow(true);
                    }
                    else if (this.methodName.equals(this.disableAutoConnectOption)) {
                        this.currentPolicy.setDisableAutoConnect(true);
                    }
                    else if (this.methodName.equals(this.showAsDisabledOption)) {
                        this.currentPolicy.setShowAsDisabled(true);
                    }
                    else if (this.methodName.equals(this.disableOthersOption)) {
                        this.currentPolicy.setDisableOthers(true);
                    }
                }
                // Session timeout methods are applied whether or not a policy is current:
                // WarnSessionTimeout enables the timeout with warnings on, and
                // WarnDisconnectSessionTimeout enables it with warnings off.
                if (this.methodName.equals(this.warnSessionTimeoutOption)) {
                    timeoutEnabled = true;
                    warnTimeout = true;
                    sessionLimit.setTimeoutEnabled(timeoutEnabled);
                    sessionLimit.setWarntimeout(warnTimeout);
                }
                else if (this.methodName.equals(this.warnDisconnectOption)) {
                        timeoutEnabled = true;
                        warnTimeout = false;
                        sessionLimit.setTimeoutEnabled(timeoutEnabled);
                        sessionLimit.setWarntimeout(warnTimeout);
                }
            }
            else if (isCurrentPath(this.parameterPath)) {
                // Only the parameter name is known at the start tag; its value is the element text
                // handled at the end tag.
                this.parameterName = parser.getAttributeValue(null, this.nameTag);
            }
            break;
        case XmlPullParser.END_TAG:
            if (isCurrentPath(this.eventPath)) {
                this.eventName = getText();
            }
            else if (isCurrentPath(this.policyPath)) {
                // Closing the Policy ends its scope, so later parameters outside an InList policy
                // are treated as session limit values.
                this.currentPolicy = null;
            }
            else if (isCurrentPath(this.networkNamePath)) {
                // Only an InList operator creates a policy; any other operator leaves
                // currentPolicy unchanged.
                if (this.operator.equals(this.inListOption)) {
                    this.currentPolicy = new NetworkPolicy(this, this.getText());
                    networks.put(this.currentPolicy.networkName, this.currentPolicy);                        
                }
            }
            else if (isCurrentPath(this.parameterPath)) {
                String value = getText();
                if (this.currentPolicy != null) {
                    // Only the Rename/NetworkName and Annotate/Annotation pairs change the policy;
                    // any other pair is ignored while a policy is current.
                    if (methodName.equals(this.renameOption) && parameterName.equals(this.networkNameOption)) {
                        currentPolicy.setRenamedNetwork(value);
                    }
                    else if (methodName.equals(this.annotateOption) && parameterName.equals(this.annotationOption)) {
                        currentPolicy.setAnnotation(value);
                    }
                }
                else {
                    //
                    // do session limit related values
                    //
                    if (parameterName.equals(sessionTimeoutOption)) {
                    	// Timeout, warning lead time and message ID are passed to the controller
                    	// as the raw element text, with no parsing here.
                    	this.sessionTimeout = value;
                        sessionLimit.setSessionTimeout(this.sessionTimeout);
                    }
                    else if (parameterName.equals(warnBeforeOption)) {
                        this.warnBefore = value;
                        sessionLimit.setWarnbefore(this.warnBefore);
                    }
                    else if (parameterName.equals(userMessageOption)) {
                        this.warningMessageId = value;
                        sessionLimit.setWarningMessageId(this.warningMessageId);
                    }
                }
            }
            break;
        }
        // Returns true for every event, whatever its type.
        return true;
    }
    
    
    
    /* Clears the parsed network policies and turns off the session timeout warning. */
    public final void reset() {
    	// Removes every parsed network policy and turns off both the timeout and its warning on
    	// the shared controller; stored timeout values are left as they are.
    	if(this.networks != null){
    			this.networks.clear();
    		}
    		this.sessionLimit.setTimeoutEnabled(false);
    		this.sessionLimit.setWarntimeout(false);
    }
}
