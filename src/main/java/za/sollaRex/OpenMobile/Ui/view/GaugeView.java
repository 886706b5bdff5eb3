package za.sollaRex.OpenMobile.Ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Speed test dial: a scale of data rates (kbps, logarithmic up to 100 Mbps)
 * and a needle that moves to the target data rate. Without focus the dial
 * is drawn dimmed.
 */
public class GaugeView extends View {

	private static final float START_ANGLE = 135.0F;
	private static final float SWEEP_ANGLE = 270.0F;
	private static final double MAX_KBPS = 100000.0D;

	private final Paint scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF scaleRect = new RectF();
	private double targetDataRate;
	private double currentDataRate;
	private boolean focus = true;

	public GaugeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scalePaint.setStyle(Paint.Style.STROKE);
		needlePaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setTargetDataRate(double kbps) {
		targetDataRate = Math.max(0.0D, Math.min(kbps, MAX_KBPS));
		invalidate();
	}

	public void setFocus(boolean focus) {
		this.focus = focus;
		invalidate();
	}

	private float angleFor(double kbps) {
		return START_ANGLE + SWEEP_ANGLE * (float) (Math.log10(1.0D + kbps) / Math.log10(1.0D + MAX_KBPS));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth(), getHeight());
		float stroke = size / 20.0F;
		float cx = getWidth() / 2.0F;
		float cy = getHeight() / 2.0F;
		int alpha = focus ? 255 : 96;

		scalePaint.setStrokeWidth(stroke);
		scalePaint.setColor(Color.LTGRAY);
		scalePaint.setAlpha(alpha);
		scaleRect.set(cx - size / 2 + stroke, cy - size / 2 + stroke, cx + size / 2 - stroke, cy + size / 2 - stroke);
		canvas.drawArc(scaleRect, START_ANGLE, SWEEP_ANGLE, false, scalePaint);

		// move the needle a step towards the target on each frame
		currentDataRate += (targetDataRate - currentDataRate) / 4.0D;
		if (Math.abs(targetDataRate - currentDataRate) < 1.0D) {
			currentDataRate = targetDataRate;
		}
		scalePaint.setColor(Color.GREEN);
		scalePaint.setAlpha(alpha);
		canvas.drawArc(scaleRect, START_ANGLE, angleFor(currentDataRate) - START_ANGLE, false, scalePaint);

		double angle = Math.toRadians(angleFor(currentDataRate));
		float length = size / 2 - 2 * stroke;
		needlePaint.setStrokeWidth(stroke / 2);
		needlePaint.setColor(Color.RED);
		needlePaint.setAlpha(alpha);
		canvas.drawLine(cx, cy, cx + (float) (length * Math.cos(angle)), cy + (float) (length * Math.sin(angle)), needlePaint);

		if (currentDataRate != targetDataRate) {
			postInvalidateOnAnimation();
		}
	}
}
