/* Stand-in for the chart library's SimpleSeriesRenderer (obfuscated a.a.c.c): how one series is drawn. */
package a.a.c;

public class c {
    public int color;
    public boolean displayChartValues;

    public void setColor(int color) {
        this.color = color;
    }

    public void setDisplayChartValues(boolean display) {
        this.displayChartValues = display;
    }
}
