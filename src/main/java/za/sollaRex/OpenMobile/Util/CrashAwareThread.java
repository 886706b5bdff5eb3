/*
 * Thread subclass whose constructors each wrap the current default uncaught exception handler in a
 * CrashHandler, so crashes in any thread without its own handler are recorded.
 */
package za.sollaRex.OpenMobile.Util;

/**
 * Thread that installs the crash handler as the default uncaught exception handler.
 * 
 *
 */

public class CrashAwareThread extends Thread { 
	
	public CrashAwareThread(Runnable target){
		super(target);
		// The instanceof check stops repeated construction from nesting CrashHandler inside
		// CrashHandler, and the previous handler is kept so it still runs afterwards.
		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(Thread.getDefaultUncaughtExceptionHandler()));
	}
	
	public CrashAwareThread(Runnable task, String name){
		super(task, name);
		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(Thread.getDefaultUncaughtExceptionHandler()));
	}
	
	public CrashAwareThread(String name){
		super(name);
		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(Thread.getDefaultUncaughtExceptionHandler()));
	}
}
