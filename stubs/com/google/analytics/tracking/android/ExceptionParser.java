/* Stand-in for Google Analytics v2's ExceptionParser: describes an uncaught exception for its report. */
package com.google.analytics.tracking.android;

public interface ExceptionParser {
    String getDescription(String threadName, Throwable throwable);
}
