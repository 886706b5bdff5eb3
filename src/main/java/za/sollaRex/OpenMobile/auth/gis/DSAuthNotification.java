/*
 * Auth notification that only passes a response code to the base notification.
 */
package za.sollaRex.OpenMobile.auth.gis;

import za.sollaRex.OpenMobile.auth.AuthNotification;

/**
 * Authenticator notification
 */
public class DSAuthNotification extends AuthNotification
{   

	public DSAuthNotification(int responseCode)
	{
		super(responseCode);		
	}
}
