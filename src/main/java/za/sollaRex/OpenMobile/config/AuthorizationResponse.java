package za.sollaRex.OpenMobile.config;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import za.sollaRex.OpenMobile.Util.StringUtils;

/**
 * 
 * The class models an authorization response received from the network during authorization process.
 * 
 */
public final class AuthorizationResponse extends XmlConfigReader {
    private final String rootTag = "authorizationResponse";
    private final String resultTag = "result";
    private final String actionTag = "action";
    private final String profileTag = "profile";
    private final String profileIdTag = "profileId";
	private final String pinTag = "pin";
    private final String reasonTag = "reason";
    private final String[] resultPath = { rootTag, resultTag };
    private final String[] actionPath = { rootTag, actionTag };
    private final String[] profileIdPath = { rootTag, profileTag, profileIdTag };
	private final String[] pinPath = { rootTag, profileTag, pinTag };
    private final String[] reasonPath = { rootTag, reasonTag };
    private final String authorizedValue = "Authorized";
    private boolean authorized = false;
    private String profileId = "";
    private String pin = "";
    private String reason = null;
    private String action = null;
    
    public AuthorizationResponse() {
    }

    /**
     * Gets the action carried in the response.
     *  
     * @return The action value.
     */
    public final String getAction() {
        return action;
    }

    /**
     * Gets the PIN carried in the response.
     *  
     * @return The PIN, or an empty string.
     */
    public final String getPin() {
        return pin;
    }
    /**
     * Gets the profile ID carried in the response.
     *  
     * @return The profile ID.
     */
    public final String getProfileId() {
        return profileId;
    }

    /**
     * Gets a value indicating whether the authorization request was authorized or not.
     * 
     * @return true if authorization request was authorized; otherwise false
     */
    public final boolean isAuthorized() {
        return authorized;
    }
    
    @Override
    final boolean processXml(XmlPullParser parser) throws XmlPullParserException {
        int eventType = parser.getEventType();
        switch (eventType) {
        case XmlPullParser.END_TAG:
            if (isCurrentPath(resultPath)) {
                String value = getText();
                if (value.equalsIgnoreCase(authorizedValue)) {
                    authorized = true;
                }
            }
            else if (isCurrentPath(actionPath)) {
                action = getText();
            }
            else if (isCurrentPath(profileIdPath)) {
                profileId = getText();
            }
			else if (isCurrentPath(pinPath)) {
				pin = getText();
			}
            else if (isCurrentPath(reasonPath)) {
                reason = getText();
            }
            break;
        }
        return true;
    }
    
    @Override
    public final String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("AuthorizationResponse [");
        sb.append("\n action\t= ").append(action);
        sb.append("\n reason\t= ").append(reason);
		sb.append("\n result\t= ").append(authorized ? authorizedValue : "Rejected");
		sb.append("\n profileid\t= ").append(profileId);
		sb.append("\n pin\t\t= ").append(StringUtils.isNullOrEmpty(pin) ? "empty" : "not empty");
        sb.append("\n]");
        return sb.toString();
    }
}
