/*
 * Runnable that performs the one-time EncryptionUtil.init() setup on whichever thread executes it.
 */
package za.sollaRex.OpenMobile.Util;

final class AppInitRunnable implements Runnable
{
	final App app;
	AppInitRunnable(App pApp){
		app = pApp;
	}

	@Override
	public final void run() {
		EncryptionUtil.init();
	}
}
