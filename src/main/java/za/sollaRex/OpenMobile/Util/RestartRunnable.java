/*
 * Runnable that logs a restart notice and then kills the app's own process; the log call comes
 * first because nothing after killProcess runs.
 */
package za.sollaRex.OpenMobile.Util;

final class RestartRunnable implements Runnable
{
	final App app;

	RestartRunnable(App pApp){
		app = pApp;
	}
	
	@Override
	public final void run() 
	{
		OmLog.i("OM.App", "RESTARTING...");
           
		android.os.Process.killProcess(android.os.Process.myPid());	
	}
}
