package za.sollaRex.OpenMobile.conn;

import android.content.Context;

import za.sollaRex.OpenMobile.Util.StringUtils;
import za.sollaRex.OpenMobile.config.Config;
import za.sollaRex.OpenMobile.config.UserPrefs;
import za.sollaRex.OpenMobile.services.ServiceLocator;

/**
 * Provides credentials and settings for login purposes.
 */
public final class CredentialsProvider
{
	private UserPrefs credentialStore;
	private Config settings;
	
	public CredentialsProvider(Context cxt)
	{
		this.credentialStore = UserPrefs.getInstance(cxt);
		this.settings = Config.getInstance(cxt);
	}
	
	/**
	 * Returns login credentials
	 * @param protectClearAnonymous whether to clear the stored password after reading it if the
	 *  user has not specified that the password should be remembered.
	 * @return login credentials
	 */
	public Credentials getCredentials(boolean protectClearAnonymous)
	{
		String prefix = this.credentialStore.getPrefix();
		if (StringUtils.isNullOrEmpty(prefix))
			prefix = ServiceLocator.getConfigInstance().getCustomerAuthPrefix();
		
		String name = this.credentialStore.getUserName();
		String password = this.credentialStore.getPassword();
		
		if (protectClearAnonymous)
		{
			if (!this.credentialStore.getRememberpwd())
				this.credentialStore.clearPassword();
		}
		
		String domain = this.credentialStore.getDomain();
		
		return new Credentials(prefix, name, password, domain);
	}
	
	/**
	 * Determines whether auto-connect is enabled.
	 * @return true if auto-connect is enabled; false, otherwise
	 */
	public boolean isAutoConnectEnabled()
	{
		return this.settings.isAutoConnect();
	}
}
