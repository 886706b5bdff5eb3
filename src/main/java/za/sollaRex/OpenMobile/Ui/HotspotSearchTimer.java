/*
 * Countdown timer that posts a hotspot-search timeout message to the supplied handler once its
 * full duration elapses; tick callbacks do nothing.
 */
package za.sollaRex.OpenMobile.Ui;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;

import za.sollaRex.OpenMobile.Hotspot.HandlerMessageType;

final class HotspotSearchTimer extends CountDownTimer
{
  final MainDashboardActivity activity;
  private Handler handler;

  public HotspotSearchTimer(MainDashboardActivity paramMainDashboardActivity, long paramLong1, long paramLong2, Handler paramHandler)
  {
    // The first long is the total duration and the second the tick interval, both in milliseconds
    // as CountDownTimer expects.
    super(paramLong1, paramLong2);
    activity = paramMainDashboardActivity;

    handler = paramHandler;
  }

  public final void onFinish()
  {
    Message localMessage = handler.obtainMessage();

    // The message code is the enum's ordinal, so the receiving handler must compare what against
    // that ordinal, and reordering the enum changes the value.
    localMessage.what = HandlerMessageType.PREVIEW_HOTSPOT_SEARCH_TIMEOUT.ordinal();

    handler.sendMessage(localMessage);
  }

  public final void onTick(long paramLong)
  {
  }
}
