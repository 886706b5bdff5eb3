/* Stand-in for AChartEngine's SimpleSeriesRenderer: how one series is drawn. */
package org.achartengine.renderer;

public class SimpleSeriesRenderer {
    public int color;
    public boolean displayChartValues;

    public void setColor(int color) {
        this.color = color;
    }

    public void setDisplayChartValues(boolean display) {
        this.displayChartValues = display;
    }
}
