/* Stand-in for AChartEngine's XYSeries: a series of (x, y) points. */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {
    final List<double[]> points = new ArrayList<double[]>();

    void add(double x, double y) {
        points.add(new double[]{x, y});
    }

    public int getItemCount() {
        return points.size();
    }

    public double getX(int index) {
        return points.get(index)[0];
    }

    public double getY(int index) {
        return points.get(index)[1];
    }

    public double getMaxY() {
        double maxY = -Double.MAX_VALUE;
        for (double[] point : points) {
            maxY = Math.max(maxY, point[1]);
        }
        return maxY;
    }
}
