/* Stand-in for the chart library's ChartFactory (obfuscated a.a.a, saved as a_2): makes chart views. */
package a.a;

import android.content.Context;

public final class a_2 {
    public static b_2 getBarChartView(Context context, a.a.b.b dataset, a.a.c.d renderer, a.a.a.c type) {
        if (dataset == null || renderer == null || dataset.getSeriesCount() != renderer.seriesRenderers.size()) {
            throw new IllegalArgumentException("Dataset and renderer should be not null and should have the same number of series");
        }
        return new b_2(context, dataset, renderer);
    }
}
