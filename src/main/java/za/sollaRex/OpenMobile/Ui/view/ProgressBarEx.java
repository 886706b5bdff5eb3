package za.sollaRex.OpenMobile.Ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar with an indicator drawn above the current progress.
 */
public class ProgressBarEx extends ProgressBar {

	private Drawable progressIndicator;

	public ProgressBarEx(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}

	public void setProgressIndicator(Drawable indicator) {
		progressIndicator = indicator;
		invalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (progressIndicator != null && getMax() > 0) {
			int width = getWidth() - getPaddingLeft() - getPaddingRight();
			int x = getPaddingLeft() + width * getProgress() / getMax() - progressIndicator.getBounds().width() / 2;
			canvas.save();
			canvas.translate(x, 0);
			progressIndicator.draw(canvas);
			canvas.restore();
		}
	}
}
