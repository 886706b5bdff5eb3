/*
 * Collects activation results from an XML document. The base reader's readXML tracks the open
 * element path and the latest text, and processXml copies that text into a field when the end tag
 * of a known leaf under ActivationData/Result/Profile or ActivationData/Result/Principal arrives.
 * A field stays null until its element is seen, and a repeated element overwrites the earlier
 * value. The getters return whatever the last readXML pass stored.
 */
package za.sollaRex.OpenMobile.config;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import za.sollaRex.OpenMobile.Util.StringUtils;

public final class ActivationConfig extends XmlConfigReader
{
	//ActivationData>Result>Profile
	private final String[] profileIdPath = { "ActivationData", "Result", "Profile", "ProfileID" }; //string 
	private final String[] customerIdPath = { "ActivationData", "Result", "Profile", "CustomerID" }; //string 
	private final String[] pinPath = { "ActivationData", "Result", "Profile", "Pin" }; //string 
	private final String[] jobDataPath = { "ActivationData", "Result", "Profile", "JobData" }; //string 
	
	//ActivationData>Result>Principal
	private final String[] usernamePath = { "ActivationData", "Result", "Principal", "Username" }; //string 
	private final String[] passwordPath = { "ActivationData", "Result", "Principal", "Password" }; //string 
	private final String[] domainPath = { "ActivationData", "Result", "Principal", "Domain" }; //string 
	private final String[] prefixPath = { "ActivationData", "Result", "Principal", "Prefix" }; //string 	
	private final String[] credTypePath = { "ActivationData", "Result", "Principal", "CredType" }; //string 
	private final String[] activationEmailPath = { "ActivationData", "Result", "Principal", "ActivationEmail" }; //string 
	
	private String profileId;
	private String customerId;
	private String pin;
	private String jobData;
	private String username;
	private String password;
	private String domain;
	private String prefix;
	private String credType;
	private String activationEmail;

	public final String getActivationEmail()
	{
		return activationEmail;
	}

	public final String getCredType()
	{
		return credType;
	}

	public final String getDomain()
	{
		return domain;
	}

	public final String getJobData()
	{
		return jobData;
	}

	public final String getPassword()
	{
		return password;
	}

	public final String getPin()
	{
		return pin;
	}

	public final String getPrefix()
	{
		return prefix;
	}

	public final String getProfileId()
	{
		return profileId;
	}

	public final String getUsername()
	{
		return username;
	}

	/**
	 * Stores the text of each known leaf element when its end tag is reached.
	 */
	@Override
	final boolean processXml(XmlPullParser xpp) throws XmlPullParserException
	{
		switch (xpp.getEventType()) {
		case XmlPullParser.END_TAG:
			// getText returns the latest TEXT event read anywhere in the document, not one tied to
			// this element, so an element with no text of its own receives whatever text came
			// before its end tag.
			if (isCurrentPath(profileIdPath)) {
				profileId = getText();
			} else if (isCurrentPath(customerIdPath)) {
				customerId = getText();
			} else if (isCurrentPath(pinPath)) {
				pin = getText();
			} else if (isCurrentPath(jobDataPath)) {
				jobData = getText();
			} else if (isCurrentPath(usernamePath)) {
				username = getText();
			} else if (isCurrentPath(passwordPath)) {
				String pass = getText();		
				// a single space stands for an empty password
				if ((null != pass) && (pass.length() == 1) && (pass.contains(" ")))
				{
					password = "";
				}
				else
				{
					// Every value other than a single space, including null, goes through
					// StringUtils.null2Empty.
					password = StringUtils.null2Empty(pass);
				}
				
			} else if (isCurrentPath(domainPath)) {
				domain = getText();
			} else if (isCurrentPath(prefixPath)) {
				prefix = getText();
			} else if (isCurrentPath(credTypePath)) {
				credType = getText();
			} else if (isCurrentPath(activationEmailPath)) {
				activationEmail = getText();
			}
			break;
		}
		// Always true, so readXML walks the whole document.
		return true;
	}
}
