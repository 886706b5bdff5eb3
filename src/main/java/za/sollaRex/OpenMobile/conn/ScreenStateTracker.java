/*
 * Records when the screen last turned on or off; isDark is true only while the screen is off and
 * that change is over 120000 ms old. screenOn starts false, so isDark turns true two minutes after
 * construction if no event arrives.
 */
package za.sollaRex.OpenMobile.conn;

/**
 * Track the screen state to know if the screen has been dark for the past 2 minutes.
 */
final class ScreenStateTracker
{
	final AutoConnectManager owner;

	    private final long darkTimeout;
	    private long lastChangeTime;
	    private boolean screenOn;

	    ScreenStateTracker (AutoConnectManager mgr)
	    {
	    	this.owner = mgr;
	        this.lastChangeTime = System.currentTimeMillis();
	        this.darkTimeout = 120000L;
	    }

	    public final boolean isDark ()
	    {
	        return !this.screenOn && System.currentTimeMillis() - this.lastChangeTime > 120000L;
	    }

	    public final boolean isScreenOn ()
	    {
	        return this.screenOn;
	    }

	    public final void onScreenStateChanged (boolean screenState)
	    {
	        this.screenOn = screenState;
	        this.lastChangeTime = System.currentTimeMillis();
	    }
}
