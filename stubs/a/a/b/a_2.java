/* Stand-in for the chart library's CategorySeries (obfuscated a.a.b.a, saved as a_2): a titled list of
 * values, which as an XY series lie at x = 1, 2, 3, ... */
package a.a.b;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
    private final String title;
    private final List<Double> values = new ArrayList<Double>();

    public a_2(String title) {
        this.title = title;
    }

    public void add(double value) {
        values.add(value);
    }

    public c toXYSeries() {
        c series = new c();
        for (int i = 0; i < values.size(); i++) {
            series.add(i + 1, values.get(i));
        }
        return series;
    }
}
