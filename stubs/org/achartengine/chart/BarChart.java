/* Stand-in for AChartEngine's BarChart, for its Type: how the series of a bar chart share an x. */
package org.achartengine.chart;

public class BarChart {
    public enum Type {
        /** The series are drawn over each other at the same x, the first behind. */
        STACKED
    }
}
