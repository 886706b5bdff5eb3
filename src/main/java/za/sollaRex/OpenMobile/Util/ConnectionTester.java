package za.sollaRex.OpenMobile.Util;

import android.content.Context;

import java.util.ArrayList;

import za.sollaRex.OpenMobile.config.Config;

public final class ConnectionTester  {
	private int targetIndex = 0;	// Stores the index of the currently used target
	AmIOnTarget currentTarget;
	private long lastTestTime = 0;

	ConnectionState lastResult = ConnectionState.UNKNOWN;
	ConnectionState testModeResult = ConnectionState.UNKNOWN; // For testing only

	// We should only use the AmIOn list if it is preset in the config file.
	// If AmIOn is not preset in the config setup, we should read the AmIOn attrs off AppResources
	boolean useAmIOnList = true; 

	// Callback functions must be registered using the registerCallback() method
	TestAmIOnListener listener;
	
	/**
	 * Register a callback method
	 * @param listener
	 */
	public final void registerCallback(TestAmIOnListener listener) {
		this.listener = listener;
	}

	/**
	 * Send the amIOn request now to the next target in the list
	 */
	public final void testConnection(Context context, int requestId) {
		lastTestTime = System.currentTimeMillis();

		Config cfg = Config.getInstance(context);
		ArrayList<AmIOnTarget> amIOnList = cfg.getAmIOnList();
		if (amIOnList.size() > 0) {
				
			// Get the current target
			currentTarget = amIOnList.get(targetIndex++ % amIOnList.size());

			new AmIOnRequestCallback(this, 
					StoragePaths.appName)
				.sendHttpRequest(currentTarget.getUrl(), 0, null, requestId);
		}
		else {
			new AmIOnRequestCallback(this, 
					StoragePaths.appName)
				.sendHttpRequest(AppResources.getAmIOnUrl(), 0, null, requestId);			
			useAmIOnList = false;
		}
	}

	/**
	 * Unregister the callback
	 */
	public final void unregistercallback() {
		listener = null;
	}
}
