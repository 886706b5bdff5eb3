/*
 * Serves as a one-shot timeout for an image download and ignores ticks. When the countdown ends it
 * posts IMAGEDOWNLOAD_TIMEOUT to the activity's handler, with the image type in arg1 selecting
 * what to cancel and which fallback to show. Cancelling the timer first, as ImageDownloadTask
 * does, means no message is sent.
 */
package za.sollaRex.OpenMobile.Ui;

import android.os.CountDownTimer;
import android.os.Message;

import za.sollaRex.OpenMobile.Hotspot.HandlerMessageType;

final class ImageTimeoutTimer extends CountDownTimer
{
	/**
	 * outer reference to the Hotspot detail activity
	 */
	final HotspotDetailActivity activity;

	/**
     * image type, sent as arg1 of the timeout message
     */
    private int messageArg = -1;

    public ImageTimeoutTimer(final HotspotDetailActivity _activity, long millisInFuture, long countDownInterval, int arg1)
    {
        super(millisInFuture, countDownInterval);
        activity = _activity;
        messageArg = arg1;
    }

    @Override
    public final void onFinish()
    {
        Message msg = activity.uiHandler.obtainMessage();
        msg.what = HandlerMessageType.IMAGEDOWNLOAD_TIMEOUT.ordinal();
        msg.arg1 = messageArg;
        activity.uiHandler.sendMessage(msg);
    }

	@Override
	public final void onTick(long millisUntilFinished) {}
}
