package za.sollaRex.OpenMobile.Analytics.trackers;

import za.sollaRex.OpenMobile.analytics.ClientTracker;
import za.sollaRex.OpenMobile.events.OMAccountChangeEvent;
import za.sollaRex.OpenMobile.events.OMAuthCheckedEvent;
import za.sollaRex.OpenMobile.events.OMDomainATUsernameEvent;
import za.sollaRex.OpenMobile.events.OMEvent;

/**
 * Sends the account events (account changes, credential checks) to analytics.
 *
 */
public final class AccountTracker
{
	private static AccountTracker instance;

	private AccountTracker()
	{
	}

	public static synchronized AccountTracker getInstance()
	{
		if (instance == null)
		{
			instance = new AccountTracker();
		}
		return instance;
	}

	public final void handleEvent(OMEvent event)
	{
		if (event instanceof OMAccountChangeEvent)
			ClientTracker.sendEvent("account", "changed", null, 1L);
		else if (event instanceof OMAuthCheckedEvent)
		{
			OMAuthCheckedEvent checked = (OMAuthCheckedEvent) event;
			ClientTracker.sendEvent("account", "auth_checked", !checked.isCredentialsChecked() ? "unchecked"
					: checked.isLateCredentialscheck() ? "late" : "checked", 1L);
		}
		else if (event instanceof OMDomainATUsernameEvent)
			ClientTracker.sendEvent("account", "domain_at_username", null, 1L);
	}
}
