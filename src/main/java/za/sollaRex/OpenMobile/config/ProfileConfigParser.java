/*
 * Collects service endpoint URLs from a ProfileConfig XML document. Each call to processXml looks
 * at the current parser event; on an end tag it compares the current path with the two-level paths
 * built from the tag names and stores the element text in the matching field. The getters only
 * return what was stored, so they give null for any element the document lacked and mean nothing
 * before parsing has run. When an element appears more than once, the later end tag overwrites the
 * earlier value.
 */
package za.sollaRex.OpenMobile.config;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import za.sollaRex.OpenMobile.Util.OmLog;

final class ProfileConfigParser extends XmlConfigReader
{
	/**
	 * Each field stays null until its element's end tag is seen. The push tags fill the gcm-named
	 * fields and ActivationConfirmationURL fills activationRecordURL, so field names and tag names
	 * do not match one to one.
	 */
	private String profileFinderURL;
	private String loginURL;
	private String updateURL;
	private String activationRecordURL;
	private String userAuthorizationURL;
	private String sqmClientURL;
	private String sqmConnectionQualityURL;
	private String sqmFalsePositiveURL;
	private String activationServerURL;
	private String dynamicCodeValidationURL;
	private String cfcRegistrationCheckURL;
	private String gcmRegistrationURL;
	private String gcmAcknowledgmentURL;

	private String profileConfigTag = "ProfileConfig";
	private String profileFinderTag = "ProfileFinderURL";
	private String pushRegistrationTag = "PushRegistrationURL";
	private String pushAcknowledgmentTag = "PushAcknowledgmentURL";
	private String loginTag = "LoginURL";
	private String updateTag = "UpdateURL";
	private String activationConfirmationTag = "ActivationConfirmationURL";
	private String userAuthorizationTag = "UserAuthorizationURL";
	private String sqmClientTag = "SQMClientURL";
	private String sqmConnectionQualityTag = "SQMConnectionQualityURL";
	private String sqmFalsePositiveTag = "SQMFalsePositiveURL";
	private String activationServerTag = "ActivationServerURL";
	private String dynamicCodeValidationTag = "DynamicCodeValidationURL";
	private	String cfcRegistrationCheckTag = "CfcRegistrationCheckURL";

	/**
	 * Each path lists element names from the root element down to the wanted element, so every URL
	 * here is expected directly inside ProfileConfig.
	 */
	private String[] profileFinderPath = { profileConfigTag, profileFinderTag };
	private String[] pushRegistrationPath = { profileConfigTag, pushRegistrationTag };
	private String[] pushAcknowledgmentPath = { profileConfigTag, pushAcknowledgmentTag };
	private String[] loginPath = { profileConfigTag, loginTag };
	private String[] updatePath = { profileConfigTag, updateTag };
	private String[] activationConfirmationPath = { profileConfigTag, activationConfirmationTag };
	private String[] userAuthorizationPath = { profileConfigTag, userAuthorizationTag };
	private String[] sqmClientPath = { profileConfigTag, sqmClientTag };
	private String[] activationServerPath = { profileConfigTag, activationServerTag };
	private String[] dynamicCodeValidationPath = { profileConfigTag, dynamicCodeValidationTag };
	private String[] cfcRegistrationCheckPath = { profileConfigTag, cfcRegistrationCheckTag };
	private String[] sqmConnectionQualityPath = { profileConfigTag, sqmConnectionQualityTag };
	private String[] sqmFalsePositivePath = { profileConfigTag, sqmFalsePositiveTag };


	public final String getActivationRecordURL()
	{
		return activationRecordURL;
	}


	public final String getCFCRegistrationChekURL()
	{
		return cfcRegistrationCheckURL;
	}


	public final String getDynamicCodeValidationURL()
	{
		return dynamicCodeValidationURL;
	}


	public final String getGcmAcknowledgmentURL()
	{
		return gcmAcknowledgmentURL;
	}


	public final String getGcmRegistrationURL()
	{
		return gcmRegistrationURL;
	}


	public final String getLoginURL()
	{
		return loginURL;
	}


	public final String getProfileFinderURL()
	{
		return profileFinderURL;
	}


	public final String getSQMClientURL()
	{
		return sqmClientURL;
	}
	
	
	public final String getSQMConnectionQualityURL() {
		return sqmConnectionQualityURL;
	}
	
	
	public final String getSQMFalsePositiveURL() {
		return sqmFalsePositiveURL;
	}
	
	
	public final String getUpdateURL()
	{
		return updateURL;
	}


	public final String getUserAuthorizationURL()
	{
		return userAuthorizationURL;
	}


	/**
	 * Returns the ActivationServerURL text. The activationRecordURL value, which comes from
	 * ActivationConfirmationURL, is a separate value.
	 */
	public final String getmActivationServerURL()
	{
		return activationServerURL;
	}



	@Override
	protected final boolean processXml(XmlPullParser parser)
	{
		try
		{
			// Only END_TAG events are acted on; start tags, text and all other events fall to the
			// default branch.
			switch (parser.getEventType())
			{
				case XmlPullParser.END_TAG:
				{
					// The branches are exclusive and tried in order, so at most one field is
					// written per end tag. A path that matches none of them leaves every field
					// unchanged.
					if (isCurrentPath(profileFinderPath))
					{
						profileFinderURL = getText();
					}

					else if (isCurrentPath(loginPath))
					{
						loginURL = getText();
					}

					else if (isCurrentPath(updatePath))
					{
						updateURL = getText();
					}

					else if (isCurrentPath(activationConfirmationPath))
					{
						activationRecordURL = getText();
					}

					else if (isCurrentPath(userAuthorizationPath))
					{
						userAuthorizationURL = getText();
					}

					else if (isCurrentPath(sqmClientPath))
					{
						sqmClientURL = getText();
					}
					else if (isCurrentPath(sqmConnectionQualityPath))
					{
						sqmConnectionQualityURL = getText();
					}
					else if (isCurrentPath(sqmFalsePositivePath))
					{
						sqmFalsePositiveURL = getText();
					}
					else if (isCurrentPath(activationServerPath))
					{
						activationServerURL = getText();
					}
					
					else if (isCurrentPath(dynamicCodeValidationPath))
					{
						dynamicCodeValidationURL = getText();	
					}
					else if(isCurrentPath(cfcRegistrationCheckPath))
					{
						cfcRegistrationCheckURL = getText();
					}
					else if(isCurrentPath(pushRegistrationPath))
					{
						gcmRegistrationURL = getText();
					}
					else if(isCurrentPath(pushAcknowledgmentPath))
					{
						gcmAcknowledgmentURL = getText();
					}
					break;
				}

				default:
				{
					break;
				}
			}
		}
		catch (XmlPullParserException e)
		{
			// A parser error while reading the event type is logged and not rethrown. The method
			// then returns true, the same value as on success, so the caller cannot tell the two
			// apart.
			OmLog.e("OM.ProfileConfig", "XmlPullParserException: ", e.getMessage());
		}

		return true;
	}
}
