/*
 * Holds one signal-level band: min, max, description and two ids as strings that start empty, plus
 * a list of error names that decides which errors the band covers.
 */
package za.sollaRex.OpenMobile.config;

import java.util.ArrayList;

import za.sollaRex.OpenMobile.Util.StringUtils;

public final class SignalLevel {

	private String min;
	private String max;
	private String description;
	private String notificationId;
	private String messageId;
	
	/**
	 * Raw list expected to hold Strings, read by errorIncludeList; because it is public, callers
	 * can fill it or even set it to null, and both cases are handled there.
	 */
	public ArrayList errorIncludes;

	/**
	 * Package-private, so only code in this package can create instances; every string starts as
	 * "" rather than null.
	 */
	SignalLevel()
	{
		min = "";
		max = "";
		description = "";
		notificationId = "";
		messageId = "";
		errorIncludes = new ArrayList();
	}

	/**
	 * True when the list is null or empty, or when a non-empty entry equals inputError ignoring
	 * case; for example, ["Timeout"] matches "TIMEOUT" but not "DNS", and an empty-string entry
	 * never matches anything.
	 */
	public final boolean errorIncludeList(String inputError)
    {
    	boolean containsError = false;
    	boolean emptyIncludeList = false;
    	
    	if (errorIncludes != null)
    	{
    		// an empty list matches every error
    		if (errorIncludes.size() == 0) emptyIncludeList = true;
    		for (int i = 0; i < errorIncludes.size(); i++)
    		{
    			String thisError = (String)errorIncludes.get(i);
    			if(!StringUtils.isNullOrEmpty(thisError) && thisError.equalsIgnoreCase(inputError))
    			{
    				containsError = true;
    				break;
    			}
    		}
    	}
    	else
    	{
    		// a missing list matches every error as well
    		emptyIncludeList = true;
    	}
    	return containsError || emptyIncludeList;
    }

	public final String getMax() {
		return max;
	}

	public final String getMessageId() {
		return messageId;
	}

	public final String getMin() {
		return min;
	}

	public final void setMax(String max) {
		this.max = max;
	}

	public final void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public final void setMin(String min) {
		this.min = min;
	}

	public final void setNotificationId(String notificationId) {
		this.notificationId = notificationId;
	}
	
}
