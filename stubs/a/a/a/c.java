/* Stand-in for the chart library's BarChart.Type (obfuscated a.a.a.c): how the series of a bar chart share an x. */
package a.a.a;

public enum c {
    /** The series are drawn over each other at the same x, the first behind. */
    STACKED
}
