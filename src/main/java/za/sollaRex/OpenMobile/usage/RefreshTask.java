/*
 * Lets getData run UsageHelper.refreshData on a separate CrashAwareThread.
 */
package za.sollaRex.OpenMobile.usage;

final class RefreshTask implements Runnable {

	final UsageHelper usageHelper;
	
	RefreshTask(UsageHelper usageHelper) {
		this.usageHelper = usageHelper;
	}
	
	@Override
	public final void run() {
		usageHelper.refreshData();
	}
	
}
