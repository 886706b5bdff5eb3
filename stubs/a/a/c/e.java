/* Stand-in for the chart library's XYMultipleSeriesRenderer.Orientation (obfuscated a.a.c.e). */
package a.a.c;

public enum e {
    /** Upright bars over a horizontal x axis. */
    HORIZONTAL
}
