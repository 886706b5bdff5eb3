/* Stand-in for the chart library's XYMultipleSeriesDataset (obfuscated a.a.b.b): the series of one chart. */
package a.a.b;

import java.util.ArrayList;
import java.util.List;

public class b {
    private final List<c> series = new ArrayList<c>();

    public void addSeries(c xySeries) {
        series.add(xySeries);
    }

    public int getSeriesCount() {
        return series.size();
    }

    public c getSeriesAt(int index) {
        return series.get(index);
    }
}
