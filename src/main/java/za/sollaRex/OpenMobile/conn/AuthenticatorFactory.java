package za.sollaRex.OpenMobile.conn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.auth.Authenticator;
import za.sollaRex.OpenMobile.auth.ixvirio.DSAuthenticator;
import za.sollaRex.OpenMobile.auth.fhis.FHISAuthenticator;
import za.sollaRex.OpenMobile.auth.gis.CGAuthenticator;
import za.sollaRex.OpenMobile.auth.gis.GCAuthenticator;
import za.sollaRex.OpenMobile.auth.gis.GisAuthenticator;
import za.sollaRex.OpenMobile.security.ProviderType;

/**
 * Provides instances of authenticators for specific authentication
 * services. Maintains an internal map to ensure instances are
 * unique per authentication service.
 */
public final class AuthenticatorFactory
{
	static Map authenticators = new HashMap();
	
	/**
	 * Closes an existing authenticator. Does nothing if the authenticator
	 * is not currently open.
	 * @param providerType the type of authenticator to close
	 */
	public static void closeAuthenticator(ProviderType providerType)
	{
		// Removing before uninitialize means the next getAuthenticator call builds a fresh
		// instance.
		Authenticator a = (Authenticator) authenticators.remove(providerType);
		if (null != a)
		{
			a.uninitialize();
			OmLog.info("OM.AuthenticatorFactory", String.format("closed %s authenticator", providerType));
		}
	}
	
	public static void closeAuthenticators()
	{
		// Iterates over a copy of the keys because closeAuthenticator removes entries; iterating
		// keySet directly would throw ConcurrentModificationException.
		for (Object o : new ArrayList(authenticators.keySet()))
			closeAuthenticator((ProviderType) o);
			
		authenticators.clear();
	}
	
	/**
	 * Creates or retrieves a given type of authenticator. A newly created
	 * authenticator is initialized.
	 * @param providerType the type of authenticator to return
	 * @return an authenticator of the specified type, or null if the type is unknown
	 */
	public static Authenticator getAuthenticator(ProviderType providerType)
	{
		Authenticator a = null;
		
		synchronized(authenticators)
		{
			a = (Authenticator) authenticators.get(providerType);
			if (null == a)
			{
				// providerType must not be null, because switching on a null enum throws
				// NullPointerException.
				switch (providerType)
				{
				case GIS:
					a = new GisAuthenticator();
					break;
				case CG:
					a = new CGAuthenticator();
					break;
				case GC:
					a = new GCAuthenticator();
					break;
				case FHIS:
					a = new FHISAuthenticator();
					break;
				case IxviRio:
					a = new DSAuthenticator();
					break;
				// Unknown types yield null and are not cached, so later calls run the switch
				// again.
				default:
					break;
				}
				
				if (null != a)
				{
					// Cached before initialize, under the same lock, so only one instance per type
					// is created.
					authenticators.put(providerType, a);
					a.initialize();
				}
			}
		}
		
		return a;
	}
}
