/*
 * Registers the device with a remote registration service through a shared PreferenceDao client
 * and maps the outcome to a ProvisionResult. activate first asks the client whether the device is
 * already registered. If it is not, activate registers with the SMS code, host, realm and optional
 * user agent from the given Config. On success it copies the returned username and password into
 * UserPrefs and turns account settings off in ApplicationPrefs. isRegistered performs only the
 * check.
 */
package za.sollaRex.OpenMobile.Update;

import android.content.Context;

import com.app.prefs.PreferenceDao;
import com.app.prefs.PreferenceException;
import com.app.prefs.RegistrationResult;
import com.app.prefs.StringPair;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;

import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.config.ApplicationPrefs;
import za.sollaRex.OpenMobile.config.Config;
import za.sollaRex.OpenMobile.config.UserPrefs;

final class AccurisManager
{
	/**
	 * One client instance is shared by activate and isRegistered for the life of the process.
	 */
	private static PreferenceDao	accurisClient		= new PreferenceDao();

	private static String	logTag				= "OM.AccurisManager";

	/**
	 * Set on each activate call and used when saving credentials to pick the UserPrefs prefix.
	 */
	private static Config	registrationConfig	= null;

	private static RegistrationResult	registrationStatus	= null;

	/**
	 * Synchronized on the class, so concurrent calls run one at a time and cannot overwrite the
	 * static config or status mid-run. URL and encoding exceptions are caught here and become a
	 * registration error instead of propagating.
	 */
	static synchronized ProvisionResult activate(Config config)
	{
		ProvisionResult result = ProvisionResult.NONE;
		registrationConfig = config;
		try
		{
			if (accurisClient.checkIfRegistered(App.getContext()))
			{
				OmLog.info(logTag, "already registered with accuris");
				result = ProvisionResult.ACCURIS_REGISTRATION_SUCCESSFUL;
			}
			else
			{
				String smsCode = config.getSmsCode();
				String accurisHost = config.getHost();
				String realm = config.getRealm();
				String userAgent = config.getUserAgent();
				Context context = App.getContext();
				// A null or empty user agent selects the four-argument register overload, so no
				// user agent is passed.
				if (StringUtils.isNullOrEmpty(userAgent))
				{
					registrationStatus = accurisClient.register(context, smsCode, accurisHost, realm);
				}
				else
				{
					registrationStatus = accurisClient.register(context, smsCode, accurisHost, realm, userAgent);
				}
				OmLog.info(logTag, "Accuris Registration Status: " + registrationStatus);

				// Any status other than the four listed maps to a registration error.
				switch (registrationStatus)
				{
					case REGISTRATION_SUCCESSFUL:
						result = ProvisionResult.ACCURIS_REGISTRATION_SUCCESSFUL;
						try
						{
							context = App.getContext();
							UserPrefs userPrefs = UserPrefs.getInstance(context);
							StringPair userDetails = accurisClient.getUsernamePassword(context);
							String username = "";
							String domain = "";
							// The stored name is split at the first '@'. For "ab@cd", delim is 2,
							// giving username "ab" and domain "cd". With no '@', or one at index
							// 0, both stay empty.
							int delim = userDetails.first.indexOf('@');
							if (delim > 0)
							{
								username = userDetails.first.substring(0, delim);
								domain = userDetails.first.substring(delim + 1);
							}
							userPrefs.setCredentials(userPrefs.getPrefix(registrationConfig), username, domain, true);
							userPrefs.setPassword(userDetails.second);
							ApplicationPrefs appPrefs = ApplicationPrefs.getInstance(context);
							// Reached only after the credentials and password are saved. A
							// PreferenceException on the way turns the success into an error.
							appPrefs.enableAccountSettings(false);
						}
						catch (PreferenceException e)
						{
							result = ProvisionResult.ACCURIS_REGISTRATION_ERROR;
							OmLog.error(logTag, "NotRegisteredException: " + e.getMessage());
						}
					break;
					case REGISTRATION_FAILED_NO_SUBSCRIPTION:
						result = ProvisionResult.ACCURIS_AUTHORIZATION_FAILED;
					break;
					case NO_SIM_CARD_PRESENT:
						result = ProvisionResult.ACCURIS_NO_SIM_CARD_PRESENT;
					break;
					case SMS_SEND_ERROR:
						result = ProvisionResult.ACCURIS_SMS_SEND_ERROR;
					break;
					default:
						result = ProvisionResult.ACCURIS_REGISTRATION_ERROR;
				}
			}
			if (result == ProvisionResult.ACCURIS_REGISTRATION_SUCCESSFUL)
				OmLog.info(logTag, "Service activation successful");
			else
				OmLog.error(logTag, "Error in activating the service");

		}
		catch (MalformedURLException e)
		{
			OmLog.error(logTag, "MalformedURLException: " + e.getMessage());
			result = ProvisionResult.ACCURIS_REGISTRATION_ERROR;
		}
		catch (UnsupportedEncodingException e)
		{
			OmLog.error(logTag, "UnsupportedEncodingException: " + e.getMessage());
			result = ProvisionResult.ACCURIS_REGISTRATION_ERROR;
		}
		
		return result;
	}

	/**
	 * Check if the app is already registered with the registration service.
	 * 
	 * @return true if the app is registered.
	 */
	public static boolean isRegistered()
	{
		if (accurisClient.checkIfRegistered(App.getContext()))
		{
			OmLog.info(logTag, "already registered with accuris");
			return true;
		}
		return false;
	}

}
