/* Stand-in for AChartEngine's GraphicalView: a view drawing a
 * stacked bar chart of the dataset with the renderer's colours, axes, grid and labels; toBitmap()
 * gives it as a Bitmap. */
package org.achartengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.Map;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class GraphicalView extends View {
    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;

    GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
    }

    public Bitmap toBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        XYMultipleSeriesRenderer r = renderer;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int left = r.margins[1];
        int top = r.margins[0];
        int right = getWidth() - r.margins[3];
        int bottom = getHeight() - r.margins[2];
        canvas.drawColor(r.marginsColor);
        if (r.applyBackgroundColor) {
            paint.setColor(r.backgroundColor);
            canvas.drawRect(left, top, right, bottom, paint);
        }
        double xScale = (right - left) / (r.xAxisMax - r.xAxisMin);
        double yScale = r.yAxisMax > r.yAxisMin ? (bottom - top) / (r.yAxisMax - r.yAxisMin) : 0;
        paint.setTextSize(r.labelsTextSize);
        for (int i = 0; i <= r.yLabels && r.yLabels > 0; i++) {
            double value = r.yAxisMin + (r.yAxisMax - r.yAxisMin) * i / r.yLabels;
            float y = (float) (bottom - (value - r.yAxisMin) * yScale);
            if (r.showGrid) {
                paint.setColor(r.gridColor);
                canvas.drawLine(left, y, right, y, paint);
            }
            paint.setColor(r.labelsColor);
            paint.setTextAlign(r.yLabelsAlign);
            canvas.drawText(String.format("%.1f", value), left - 4, y, paint);
        }
        float halfBar = (float) (xScale * (1 - r.barSpacing) / 2);
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            SimpleSeriesRenderer seriesRenderer = r.seriesRenderers.get(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                float x = (float) (left + (series.getX(i) - r.xAxisMin) * xScale);
                float y = (float) (bottom - (series.getY(i) - r.yAxisMin) * yScale);
                paint.setColor(seriesRenderer.color);
                canvas.drawRect(x - halfBar, y, x + halfBar, bottom, paint);
                if (seriesRenderer.displayChartValues) {
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(String.valueOf(series.getY(i)), x, y - 2, paint);
                }
            }
        }
        paint.setColor(r.axesColor);
        canvas.drawLine(left, top, left, bottom, paint);
        canvas.drawLine(left, bottom, right, bottom, paint);
        paint.setColor(r.labelsColor);
        paint.setTextAlign(Paint.Align.CENTER);
        for (Map.Entry<Double, String> label : r.xTextLabels.entrySet()) {
            canvas.drawText(label.getValue(), (float) (left + (label.getKey() - r.xAxisMin) * xScale), bottom + r.labelsTextSize, paint);
        }
        paint.setTextSize(r.axisTitleTextSize);
        canvas.save();
        canvas.rotate(-90, r.axisTitleTextSize, (top + bottom) / 2f);
        canvas.drawText(r.yTitle, r.axisTitleTextSize, (top + bottom) / 2f, paint);
        canvas.restore();
    }
}
