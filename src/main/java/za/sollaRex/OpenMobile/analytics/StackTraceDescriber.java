/*
 * Formats an uncaught exception for analytics crash reports as the thread name followed by the
 * full printed stack trace.
 */
package za.sollaRex.OpenMobile.analytics;

import com.google.analytics.tracking.android.ExceptionParser;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class StackTraceDescriber implements ExceptionParser {
  @Override
  public final String getDescription(String exceptionThread, Throwable exception) {
    StringWriter stringWriter = new StringWriter();
    PrintWriter printWriter = new PrintWriter(stringWriter);
    // printStackTrace writes through the PrintWriter into the string buffer, so the text includes
    // each cause as printStackTrace renders it.
    exception.printStackTrace(printWriter);
	String exceptionStack = stringWriter.toString();
    printWriter.close();

    return String.format("Thread: %s, Exception: %s", exceptionThread, exceptionStack);
  }
}
