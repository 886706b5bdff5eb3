/*
 * Mutable holder for the values of a GIS reply: URLs, location, delay, message type and response
 * code. Two static tables map known numeric message types and response codes to readable text.
 * Subclasses reach these tables through the protected lookups, and toString uses them here.
 * Subclasses add their own fields and build their own dumps from the same lookups.
 */
package za.sollaRex.OpenMobile.auth.gis.message;

import java.util.HashMap;
import java.util.Map;

import za.sollaRex.OpenMobile.Util.OmLog;

public class GisMessage
{
	/**
	 * Raw maps keyed by Integer with String values. They are filled once in the static block below
	 * and afterwards only read by the two lookup methods.
	 */
	private static final Map verboseMessageTypes = new HashMap();
	private static final Map verboseResponseCodes = new HashMap();
	static
	{
		// Message types run from 100 to 150 in steps of 10.
		verboseMessageTypes.put(Integer.valueOf(100), "Initial redirect message");
		verboseMessageTypes.put(Integer.valueOf(110), "Proxy notification");
		verboseMessageTypes.put(Integer.valueOf(120), "Authentication notification");
		verboseMessageTypes.put(Integer.valueOf(130), "Logoff notification");
		verboseMessageTypes.put(Integer.valueOf(140), "Response to Authentication Poll");
		verboseMessageTypes.put(Integer.valueOf(150), "Response to Abort Login");

		// These codes are a separate table from the message types, so 100 or 150 read differently
		// depending on which lookup is used. For example, code 150 is "Logoff succeeded" while
		// type 150 is "Response to Abort Login".
		verboseResponseCodes.put(Integer.valueOf(0), "No Error");
		verboseResponseCodes.put(Integer.valueOf(50), "Login succeeded (Access ACCEPT)");
		verboseResponseCodes.put(Integer.valueOf(100), "Login failed (Access REJECT)");
		verboseResponseCodes.put(Integer.valueOf(102), "Authentication server error/timeout");
		verboseResponseCodes.put(Integer.valueOf(105), "Network Administrator Error: No authentication server enabled");
		verboseResponseCodes.put(Integer.valueOf(150), "Logoff succeeded");
		verboseResponseCodes.put(Integer.valueOf(151), "Login aborted");
		verboseResponseCodes.put(Integer.valueOf(200), "Proxy detection/repeat operation");
		verboseResponseCodes.put(Integer.valueOf(201), "Authentication pending");
		verboseResponseCodes.put(Integer.valueOf(255), "Access gateway internal error");
	}

	/**
	 * Unset ints read as 0 and unset Strings as null. toString prints neither replyMessage nor
	 * accessProcedure.
	 */
	private int responseCode;
    private int messageType;
    private int delay;
    private int retryCount;
    private String accessLocation;
    private String abortLoginUrl;
    private String locationName;
    private String loginResultsUrl;
    private String loginUrl;
    private String logoffUrl;
    private String nextUrl;
    private String redirectionUrl;
    private String replyMessage;
    private String accessProcedure;

    public String getAbortLoginURL()
    {
    	return abortLoginUrl;
    }

    public String getAccessLocation()
    {
    	return accessLocation;
    }

    public int getDelay()
    {
    	return delay;
    }

    public String getLocationName()
    {
    	return locationName;
    }

    public String getLoginResultsURL()
    {
    	return loginResultsUrl;
    }

    public String getLoginURL()
    {
    	return loginUrl;
    }

    public String getLogoffURL()
    {
    	return logoffUrl;
    }

    public int getMessageType()
    {
    	return messageType;
    }

    public String getNextURL()
    {
    	return nextUrl;
    }

    public String getRedirectionURL()
    {
    	return redirectionUrl;
    }

    public int getResponseCode()
    {
    	return responseCode;
    }

    /**
     * The result of HashMap.get replaces the initial "", so an unmapped type yields null, not an
     * empty string. Callers test for null. For example, 140 gives "Response to Authentication
     * Poll" and 999 gives null.
     */
    protected String getVerboseMessageType(int messageType)
    {
    	String arg = "";
    	try
        {
    		arg = (String) verboseMessageTypes.get(Integer.valueOf(messageType));
        }
    	catch (NumberFormatException ex)
        {
    		OmLog.error("GISInfo", ex.getMessage());
        }
    	return arg;
    }

    /**
     * Works like the message-type lookup but against the response table. For example, 201 gives
     * "Authentication pending", and an unlisted code such as 7 gives null.
     */
    protected String getVerboseResponseCode(int responseCode)
    {
    	String arg = "";
    	try
        {
    		arg = (String) verboseResponseCodes.get(Integer.valueOf(responseCode));
        }
    	catch (NumberFormatException ex)
        {
    		OmLog.error("GISInfo", ex.getMessage());
        }
    	return arg;
    }

    public void setAbortLoginURL(String abortLoginUrl)
    {
    	this.abortLoginUrl = abortLoginUrl;
    }

    public void setAccessLocation(String accessLocation)
    {
    	this.accessLocation = accessLocation;
    }

    public void setAccessProcedure(String accessProcedure)
    {
    	this.accessProcedure = accessProcedure;
    }

    public void setDelay(int delay)
    {
    	this.delay = delay;
    }

    public void setLocationName(String locationName)
    {
    	this.locationName = locationName;
    }

    public void setLoginResultsURL(String loginResultsUrl)
    {
    	this.loginResultsUrl = loginResultsUrl;
    }

    public void setLoginURL(String loginUrl)
    {
    	this.loginUrl = loginUrl;
    }

    public void setLogoffURL(String logoffUrl)
    {
    	this.logoffUrl = logoffUrl;
    }

    public void setMessageType(int messageType)
    {
    	this.messageType = messageType;
    }

    public void setNextURL(String nextUrl)
    {
    	this.nextUrl = nextUrl;
    }

    public void setRedirectionURL(String redirectionUrl)
    {
    	this.redirectionUrl = redirectionUrl;
    }

    public void setReplyMessage(String replyMessage)
    {
    	this.replyMessage = replyMessage;
    }

    public void setResponseCode(int responseCode)
    {
    	this.responseCode = responseCode;
    }

    @Override
    public String toString()
    {
    	// StringBuffer.append prints a null String as "null", so unset URLs show up literally as
    	// null in the dump.
    	StringBuffer messageBuf = new StringBuffer();
    	messageBuf.append("\nGISMessage [");
    	messageBuf.append("\n   AccessLocation    = ").append(accessLocation);
    	messageBuf.append("\n   LocationName      = ").append(locationName);
    	messageBuf.append("\n   LoginURL          = ").append(loginUrl);
    	messageBuf.append("\n   AbortLoginURL     = ").append(abortLoginUrl);
    	messageBuf.append("\n   LoginResultsURL   = ").append(loginResultsUrl);
    	messageBuf.append("\n   NextURL           = ").append(nextUrl);
    	messageBuf.append("\n   Delay             = ").append(delay);
    	messageBuf.append("\n   MessageType       = ").append(messageType);
    	messageBuf.append("\n   ReponseCode       = ").append(responseCode);
    	messageBuf.append("\n   LogOffURL         = ").append(logoffUrl);
    	messageBuf.append("\n   Retry\t\t       = ").append(retryCount);
    	messageBuf.append("\n   RedirectionURL\t   = ").append(redirectionUrl);
    	messageBuf.append("\n]");
    	// A text line is added only for a known code. With messageType 120 and responseCode 50 the
    	// dump ends with "Message Type 120=Authentication notification" and then "Response code
    	// 50=Login succeeded (Access ACCEPT)".
    	String verboseMessageType = getVerboseMessageType(messageType);
    	if (verboseMessageType != null)
        {
    		messageBuf.append(String.format("\n Message Type %d=%s", 
    		    new Object[] { Integer.valueOf(messageType), verboseMessageType }));
        }
    	String verboseResponseCode = getVerboseResponseCode(responseCode);
    	if (verboseResponseCode != null)
        {
    		messageBuf.append(String.format("\n Response code %d=%s",
    		    new Object[] { Integer.valueOf(responseCode), verboseResponseCode }));
        }
    	// The dump lists only this class's fields and lookups, so subclasses append their own
    	// fields before or after calling it.
    	return messageBuf.toString();
    }
}
