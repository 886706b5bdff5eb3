/*
 * Handler bound to the looper of the thread that creates it; restart queues a RestartRunnable to
 * run on that thread.
 */
package za.sollaRex.OpenMobile.Util;

import android.os.Handler;

final class RestartHandler extends Handler 
{
	final App app;
	
	RestartHandler(App pApp){
		app = pApp;
	}
	
	public final void restart(){
		post(new RestartRunnable(app));
	}
}
