/*
 * Runs a pre-authentication probe for a Wi-Fi network on a background thread and lets a caller
 * wait for its result with a timeout. initiateProbe creates a one-shot latch, clears the result
 * and starts PreAuthProbeRunnable. That runnable fills probeResult and either signals done at once
 * or starts the PreAuthProcessor with this object as callback. onFinish then stores the response
 * and releases the latch that getPreAuthProbeResult waits on. initiateProbe has to run before the
 * other methods, since the latch is created there.
 */
package za.sollaRex.OpenMobile.conn.state;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import za.sollaRex.OpenMobile.Util.CrashAwareThread;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.conn.events2.PreAuthProbeResult;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.http2.HttpResponse2;
import za.sollaRex.OpenMobile.preauth.PreAuthCallback;
import za.sollaRex.OpenMobile.preauth.PreAuthProcessor;

final class PreAuthProbe
  implements PreAuthCallback
{
  CountDownLatch probeDoneLatch;
  final AmIOnState owner;
  PreAuthProbeResult probeResult = null;
  PreAuthProcessor preAuthManager = PreAuthProcessor.getInstance();

  public PreAuthProbe(AmIOnState paramAmIOnState)
  {
    this.owner = paramAmIOnState;
  }

  final void signalProbeDone()
  {
    OmLog.debug(this.owner.logTag, "Setting ProbeDone Signal");
    this.probeDoneLatch.countDown();
  }

  public final PreAuthProbeResult getPreAuthProbeResult(long paramLong)
  {
    OmLog.info(this.owner.logTag, "get PreAuthProbeResult with a max timeout=", Long.valueOf(paramLong), " MilliSeconds");
    try
    {
      OmLog.debug(this.owner.logTag, "Waiting for Probe Result...");
      // The boolean returned by await is not checked, so a timeout and a finished probe both fall
      // through to returning the field. After a timeout the field may still be null or lack a
      // response.
      this.probeDoneLatch.await(paramLong, TimeUnit.MILLISECONDS);
      OmLog.debug(this.owner.logTag, "Waiting for Probe Result Done");
    }
    catch (InterruptedException localInterruptedException)
    {
      OmLog.error(this.owner.logTag, localInterruptedException);
    }
    catch (Exception localException)
    {
      OmLog.error(this.owner.logTag, localException);
    }
    return this.probeResult;
  }

  public final void initiateProbe(WifiNetwork paramWifiNetwork)
  {
    OmLog.info(this.owner.logTag, "Start initiateProbe Thread for network=", paramWifiNetwork.ssid);
    this.probeDoneLatch = new CountDownLatch(1);
    this.probeResult = null;
    new CrashAwareThread(new PreAuthProbeRunnable(this, paramWifiNetwork), "initiateProbeThread").start();
  }

  @Override
  public final void onFinish(HttpResponse2 paramHttpResponse2)
  {
    // The runnable assigns probeResult before it starts processing, so the result object already
    // exists when this callback arrives.
    this.probeResult.setHttpResponse(paramHttpResponse2);
    OmLog.info(this.owner.logTag, "PreAuth probe is completed, Probe result set.");
    signalProbeDone();
  }
}
