package za.sollaRex.OpenMobile.conn;

import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.ForegroundListener;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.security.AppState;
import za.sollaRex.OpenMobile.security.ConnectionMode;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;

/**
 * Tracks whether the app was in the foreground or background while a connection was made.
 */
final class AppVisibilityTracker
{

	final ConnectionManager owner;
	AppState appVisibility; 
	ForegroundListener foregroundListener;

	AppVisibilityTracker (ConnectionManager cmr)
	{
		this.owner = cmr;
		this.appVisibility = AppState.UNINITIALIZED;
		this.foregroundListener = null;	
	}
	
	/**
	 * Get the current app visibility state per established connection
	 */
	public final AppState getAppVisibilityDuringConnection ()
	{
		return this.appVisibility;
	}
	
	/**
	 * Remove listeners to the application foreground pub/sub.
	 */
	public final void removeListener ()
	{
		App ctx = (App)App.getContext();
		if (this.foregroundListener != null)
			ctx.removeAppInForegroundListener (this.foregroundListener);
	}

	/**
	 * Wipe out whatever app visibility state existed.
	 */
	public final void resetAppVisibility ()
	{
		this.appVisibility = AppState.UNINITIALIZED;
	}
	
	/**
	 * Determine the app visibility on connection 
	 * 
	 * The connectionMode parameter is used only for the debug output.
	 */
	public final void setAppVisibilityDuringConnection (WifiNetwork network, ConnectionMode connectionMode)
	{
		if (owner.connectMode == ConnectionMode.USER_CONN)
		{
			// manual connect 
			this.appVisibility = AppState.FOREGROUND;
		}
		else 
		{
			final boolean isInForeground = App.isAppInForeground();
			
			OmLog.debug("OM.ConnectionManagerSM", "connectionMode=", connectionMode, "bAppVisibilityDuringConnection=", isInForeground);

			if (isInForeground)
			{
				this.appVisibility = AppState.FOREGROUND;
			}
			else {
				this.appVisibility = AppState.BACKGROUND;

				// register for the app in foreground event
				OmLog.debug("OM.ConnectionManagerSM", "registerForAppInForegroundEvent");
				App ctx = (App)App.getContext();
				this.foregroundListener = new ForegroundVisibilityUpdater (this, ctx);
				ctx.addAppInForegroundListener (this.foregroundListener);
			}
		}

		OmLog.debug("OM.ConnectionManagerSM", "connectionMode=", connectionMode, "AppVisibilityDuringConnection=", this.appVisibility);

	}

}
