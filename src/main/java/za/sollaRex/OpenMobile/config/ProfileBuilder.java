/*
 * Builds service URLs by loading two bundled XML resources: a URL-template config and a server
 * config. It substitutes server values from the second into placeholder tokens in the first. Most
 * getters recompute their URL on every call with String.replace. The SQM URLs, profile id and
 * company id are instead stored by their setters, which fall back to config defaults when given a
 * placeholder or an empty value. Those stored values stay null until their setter runs. The
 * constructor logs load failures instead of throwing them.
 */
package za.sollaRex.OpenMobile.config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;

final class ProfileBuilder 
{
	private ProfileConfigParser urlConfig;
	private ServerConfigParser serverConfig;
	
	private String profileId;
	private String companyId;
	private String sqmClientUrl;
	private String sqmConnectionQualityUrl;
	private String sqmFalsePositiveUrl;
	private String logTag;
	private String profileServerPlaceholder;
	private String dataCollectorPlaceholder;
	private String activationServerPlaceholder;
	private String activationLogServerPlaceholder;
	private String gcmRegServerPlaceholder;
	/**
	 * These two tokens are compared whole against ids passed to setProfileId and setCompanyId;
	 * they are not searched for inside URLs.
	 */
	private String profileIdPlaceholder;
	private String companyIdPlaceholder;
	
	public ProfileBuilder()
	{
		logTag = "OM.ProfileBuilder";
		profileServerPlaceholder = "@PROFILE_SERVER/";
		dataCollectorPlaceholder = "@DATA_COLLECTOR_SERVER/";
		activationServerPlaceholder = "@ACTIVATION_SERVER/";
		activationLogServerPlaceholder = "@ACTIVATION_LOG_SERVER/";
		gcmRegServerPlaceholder = "@GCM_REG_SERVER/";
		profileIdPlaceholder = "@SERVER_CONFIG_PROFILEID";
		companyIdPlaceholder = "@SERVER_CONFIG_COMPANYID";
		urlConfig = new ProfileConfigParser();
		serverConfig = new ServerConfigParser();
		InputStream is = null;
		Context context = App.getContext();

		// The outer catch also covers the verbose log below. An exception from any getter it calls
		// is logged, and construction still completes.
		try {

			// Each resource has its own try, so a failure reading the profile config still lets
			// the server config load.
			try {
				is = context.getResources().openRawResource(R.raw.profileconfig);
				urlConfig.readXML(is);
			}
			catch (Exception e) {
				OmLog.error(logTag, "Exception: ", e.getMessage());
			}
			finally {
				// Closing in finally releases the stream whether or not readXML succeeded.
				closeStream(is);
			}

			try {
				is = context.getResources().openRawResource(R.raw.serverconfig);
				serverConfig.readXML(is);
			}
			catch (Exception e) {
				OmLog.error(logTag, "Exception: ", e.getMessage());
			}
			finally {
				closeStream(is);
			}

			// This line only logs the resolved URLs; none of them is stored.
			OmLog.verbose(logTag, "ProfileFinderURL = " + getProfileFinderURL() + " LoginURL = " + getLoginURL()
					+ " UpdateURL = " + getUpdateURL() + " ActivationConfirmationURL = " + getActivationRecordPostURL()
					+ " SQMClientURL = " + buildSqmClientUrl() + " ActivationServerURL = " + getActivationServerURL()
					+ " ProfileID = " + serverConfig.getDefaultProfileID() 
					+ " CompanyID = " + serverConfig.getDefaultCompanyID());
		}
		catch (Exception e) {
			e.printStackTrace();
			OmLog.error(logTag, "Exception : " + e.getMessage());
		}
	}
	
	/**
	 * Replaces every occurrence of the data-collector placeholder in the SQM client template. It
	 * serves both the constructor log and the fallback in setSQMClientURL.
	 */
	private String buildSqmClientUrl()
	{
		String url = urlConfig.getSQMClientURL().replace(dataCollectorPlaceholder, serverConfig.getDataCollector());

		return url;
	}
	
	/**
	 * A null stream is skipped. A close failure is logged rather than rethrown, so it cannot hide
	 * the outcome of the read.
	 */
	private void closeStream(InputStream inStream) 
	{
		if (inStream != null) {
			try {
				inStream.close();
			}
			catch (IOException e) {
				OmLog.error(logTag, "IOException: ", e.getMessage());
			}
		}
	}

	/**
	 * The template and server value are read on each call, so the result always reflects what the
	 * two parsers currently hold.
	 */
	public final String getActivationRecordPostURL()
	{
		return urlConfig.getActivationRecordURL().replace(profileServerPlaceholder, serverConfig.getProfileServer());
	}
	
	
	/**
	 * The activation-server placeholder is also resolved by getCfcRegistrationCheckURL and
	 * getDynamicCodeActivationURL.
	 */
	public final String getActivationServerURL()
	{
		return urlConfig.getmActivationServerURL().replace(activationServerPlaceholder, serverConfig.getActivationServer());
	}
	
	
	public final String getAuthorizationURL()
	{
		return urlConfig.getUserAuthorizationURL().replace(profileServerPlaceholder, serverConfig.getProfileServer());
	}
	
	
	/**
	 * Server config values like this one are returned as they are, with no placeholder
	 * substitution.
	 */
	public final String getCdbUploadUrl()
	{
		return serverConfig.getCdbUploadUrl();
	}
	
	
	public final String getCfcRegistrationCheckURL() 
	{
		return urlConfig.getCFCRegistrationChekURL().replace(activationServerPlaceholder, serverConfig.getActivationServer());
	}


	public final String getCompanyID() 
	{
		return this.companyId;
	}
	
	
	public final String getDefaultHSFHostname()
	{
		return serverConfig.getDefaultHSFHostname();
	}
	
	
	public final String getDynamicCodeActivationURL()
	{
		return urlConfig.getDynamicCodeValidationURL().replace(activationServerPlaceholder, serverConfig.getActivationServer());
	}
	
	
	/**
	 * The GCM acknowledgment and registration URLs both resolve the GCM registration server
	 * placeholder.
	 */
	public final String getGcmAcknowledgmentPostURL()
	{
		return urlConfig.getGcmAcknowledgmentURL().replace(gcmRegServerPlaceholder, serverConfig.getGcmRegistrationServer());
	}


	public final String getGcmRegistrationPostURL()
	{
		return urlConfig.getGcmRegistrationURL().replace(gcmRegServerPlaceholder, serverConfig.getGcmRegistrationServer());
	}
	
	
	public final String getLoginURL()
	{
		return urlConfig.getLoginURL().replace(profileServerPlaceholder, serverConfig.getProfileServer());
	}


	public final String getProfileFinderURL() 
	{
		return urlConfig.getProfileFinderURL().replace(profileServerPlaceholder, serverConfig.getProfileServer());
	}


	public final String getProfileID() 
	{
		return this.profileId;
	}
	
	
	public final String getRtnDnsHostName()
	{
		return serverConfig.getRtnDnsHostname();
	}
	
	
	public final String getRtnKeyExchangeUrl()
	{
		return serverConfig.getRtnKeyExchangeUrl();
	}
	
	
	public final String getSQMClientURL()
	{
		return sqmClientUrl;
	}
	
	
	public final String getSQMConnectionQualityURL()
	{
		return sqmConnectionQualityUrl;
	}
	
	
	public final String getSQMFalsePositiveURL()
	{
		return sqmFalsePositiveUrl;
	}
	

	public final String getUpdateURL() 
	{
		return urlConfig.getUpdateURL().replace(profileServerPlaceholder, serverConfig.getProfileServer());
	}

	
	public final void setCompanyId(String companyId) 
	{
		if (companyId != null && companyId.equals(companyIdPlaceholder)) {
			this.companyId = serverConfig.getDefaultCompanyID();

		} else {
			this.companyId = companyId;
		}
	}


	public final void setProfileId(String profileId) 
	{
		if (profileId != null && profileId.equals(profileIdPlaceholder)) {
			this.profileId = serverConfig.getDefaultProfileID();
		} else {
			this.profileId = profileId;
		}
	}
	

	/**
	 * A null or empty input falls back to the URL built by buildSqmClientUrl. Any other value is
	 * kept exactly as given, even if it contains a placeholder.
	 */
	public final void setSQMClientURL(String sqmClientUrl)
	{
		if (StringUtils.isNullOrEmpty(sqmClientUrl)) {
			this.sqmClientUrl = buildSqmClientUrl();
		} else {
			this.sqmClientUrl = sqmClientUrl;
		}
	}
	
	
	/**
	 * Uses the same fallback rule as setSQMClientURL, applied to the connection-quality template.
	 */
	public final void setSQMConnectionQualityURL(String sqmConnectionQualityUrl)
	{
		if (StringUtils.isNullOrEmpty(sqmConnectionQualityUrl)) {
			this.sqmConnectionQualityUrl = urlConfig.getSQMConnectionQualityURL().replace(dataCollectorPlaceholder, serverConfig.getDataCollector());
		} else {
			this.sqmConnectionQualityUrl = sqmConnectionQualityUrl;
		}
	}
	
	
	/**
	 * Unlike the other two SQM setters, this one checks the template for null. With no template,
	 * the stored URL becomes null instead of replace being called on null.
	 */
	public final void setSQMFalsePositiveURL(String sqmFalsePositiveUrl)
	{
		String url = sqmFalsePositiveUrl;
		
		if (StringUtils.isNullOrEmpty(sqmFalsePositiveUrl)) {
			url = urlConfig.getSQMFalsePositiveURL();
			if (url != null) {
				this.sqmFalsePositiveUrl = url.replace(dataCollectorPlaceholder, serverConfig.getDataCollector());
			} else {
				this.sqmFalsePositiveUrl = null;
			}
		} else {
			this.sqmFalsePositiveUrl = sqmFalsePositiveUrl;
		}
	}
	
	
}
