/*
 * Uncaught exception handler that saves any "ConnectionInfo" diagnostics accumulator
 * synchronously, closes the app log, and appends a timestamped stack trace record to a file on
 * storage before passing the crash on to the handler it wrapped. All steps before that hand-off
 * sit in one try block, so a failure there is only logged and the wrapped handler still runs.
 */
package za.sollaRex.OpenMobile.Util;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

import za.sollaRex.OpenMobile.diagnostics.AccumulatorRegistry;
import za.sollaRex.OpenMobile.diagnostics.CompositeAccumulator;

public final class CrashHandler implements Thread.UncaughtExceptionHandler
{
    private Thread.UncaughtExceptionHandler defaultHandler = null;

    public CrashHandler(Thread.UncaughtExceptionHandler pDefaultHandler) {
    	defaultHandler = pDefaultHandler;
    }
    
    /**
     * Captures the full printStackTrace output, including causes, as a string via a StringWriter.
     */
    static public String getStackTrace(Throwable pThrowable) {
        final StringWriter result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        pThrowable.printStackTrace(printWriter);
        final String stacktrace = result.toString();
        printWriter.close();
        return stacktrace;
    }
    
	@Override
	public final void uncaughtException(Thread t, Throwable e) {
		try {
			
			/*
			 * Retrieve accumulator connection info data if connected and serialize it synchronously
			 * since we have to get done before the app is destroyed here
			 */
			CompositeAccumulator accumulator = AccumulatorRegistry.getInstance().getAccumulator("ConnectionInfo");
			
			if (accumulator != null)
			{
				AccumulatorRegistry.getInstance().serializeSync(accumulator);
				AccumulatorRegistry.getInstance().removeAccumulator("ConnectionInfo");
			}
			OmLog.close();
			
        	String stackTrace = CrashHandler.getStackTrace(e);
        
            // get the stack trace to a file in the OM folder on external storage
        	File folder = new File(StoragePaths.omDirPath);
            if (!folder.exists()) {
                 folder.mkdirs();
            }
        
        	// Save the stack trace
            CopyableFile stackFile = new CopyableFile(StoragePaths.stackTrace1Path);
            
	        // Opened in append mode, so each crash adds a record after earlier ones instead of
	        // overwriting them.
	        FileWriter out = new FileWriter(stackFile, true);
            out.write(new Date() + "\n");
            out.write(String.format("pid=%d thread=%d\n", android.os.Process.myPid(), Thread.currentThread().getId()));
            out.write(DeviceIdentity.getDescription() + "\n");
            out.write(stackTrace);    
            out.close();
            
            // Once the file passes 50000 bytes it is renamed to the second trace path, so the next
            // crash starts a new file at the first path.
            if (stackFile.length() > 50000)	
            	stackFile.renameTo(new File(StoragePaths.stackTrace2Path));
	        }
	        catch (Exception e2){
	        	// OmLog has already been closed by this point, so the failure goes to
	        	// android.util.Log.
	        	Log.e("OM.AcmeExceptionhandler", String.valueOf(e2.getMessage()));
	        }
	        
	        defaultHandler.uncaughtException(t, e);
	        t.getThreadGroup().destroy();
	}
}
