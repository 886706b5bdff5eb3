package za.sollaRex.OpenMobile.conn;

import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.ForegroundListener;
import za.sollaRex.OpenMobile.security.AppState;

/**
 * Listens for an appInForeground Pub/Sub event
 * and updates the foreground state of the application when that
 * event occurs.
 */
final class ForegroundVisibilityUpdater implements ForegroundListener 
{
	final AppVisibilityTracker owner;
	final App ctx;
	
    ForegroundVisibilityUpdater(AppVisibilityTracker t, App c) {
    	this.owner = t;
    	this.ctx = c;
    }

    @Override
    public final void onAppInForeground() {
    	owner.appVisibility = AppState.FOREGROUND;

        // Once in the foreground, then there is no need to listen anymore.
        this.ctx.removeAppInForegroundListener(owner.foregroundListener);
    }
}
