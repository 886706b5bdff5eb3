/* Stand-in for AChartEngine's XYMultipleSeriesRenderer: how a chart is drawn.
 * The stand-in draws a still Bitmap: legend, pan and zoom have no part in it. */
package org.achartengine.renderer;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer {
    /** How the bars stand. */
    public enum Orientation {
        /** Upright bars over a horizontal x axis. */
        HORIZONTAL
    }

    public final List<SimpleSeriesRenderer> seriesRenderers = new ArrayList<SimpleSeriesRenderer>();
    public final Map<Double, String> xTextLabels = new TreeMap<Double, String>();
    public boolean showGrid;
    public boolean applyBackgroundColor;
    public float axisTitleTextSize;
    public float labelsTextSize;
    public int labelsColor;
    public int backgroundColor;
    public int marginsColor;
    public int axesColor;
    public int gridColor;
    public Paint.Align yLabelsAlign = Paint.Align.CENTER;
    public Orientation orientation = Orientation.HORIZONTAL;
    public String yTitle = "";
    public double xAxisMin;
    public double xAxisMax;
    public double yAxisMin;
    public double yAxisMax;
    public double barSpacing;
    public int xLabels;
    public int yLabels;
    /** top, left, bottom, right */
    public int[] margins = {20, 30, 10, 20};

    public void setShowGrid(boolean showGrid) {
        this.showGrid = showGrid;
    }

    public void setShowLegend(boolean showLegend) {
    }

    public void setAxisTitleTextSize(float size) {
        this.axisTitleTextSize = size;
    }

    public void setLabelsTextSize(float size) {
        this.labelsTextSize = size;
    }

    public void setLabelsColor(int color) {
        this.labelsColor = color;
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public void setMarginsColor(int color) {
        this.marginsColor = color;
    }

    public void setAxesColor(int color) {
        this.axesColor = color;
    }

    public void setGridColor(int color) {
        this.gridColor = color;
    }

    public void setYLabelsAlign(Paint.Align align) {
        this.yLabelsAlign = align;
    }

    public void setApplyBackgroundColor(boolean apply) {
        this.applyBackgroundColor = apply;
    }

    public void setPanEnabled(boolean enabledX, boolean enabledY) {
    }

    public void setZoomEnabled(boolean enabled) {
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
        seriesRenderers.add(renderer);
    }

    public void setYTitle(String title) {
        this.yTitle = title;
    }

    public void setXAxisMin(double min) {
        this.xAxisMin = min;
    }

    public void setXAxisMax(double max) {
        this.xAxisMax = max;
    }

    public void setYAxisMin(double min) {
        this.yAxisMin = min;
    }

    public void setYAxisMax(double max) {
        this.yAxisMax = max;
    }

    public void setBarSpacing(double spacing) {
        this.barSpacing = spacing;
    }

    public void setXLabels(int count) {
        this.xLabels = count;
    }

    public void setYLabels(int count) {
        this.yLabels = count;
    }

    public void addXTextLabel(double x, String text) {
        xTextLabels.put(x, text);
    }

    public void setMargins(int[] margins) {
        this.margins = margins;
    }
}
