package za.sollaRex.OpenMobile.conn.state;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import za.sollaRex.OpenMobile.Util.CrashAwareThread;
import za.sollaRex.OpenMobile.Util.AppLog;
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
    AppLog.debug(this.owner.logTag, "Setting ProbeDone Signal");
    this.probeDoneLatch.countDown();
  }

  public final PreAuthProbeResult getPreAuthProbeResult(long paramLong)
  {
    AppLog.info(this.owner.logTag, "get PreAuthProbeResult with a max timeout=", Long.valueOf(paramLong), " MilliSeconds");
    try
    {
      AppLog.debug(this.owner.logTag, "Waiting for Probe Result...");
      this.probeDoneLatch.await(paramLong, TimeUnit.MILLISECONDS);
      AppLog.debug(this.owner.logTag, "Waiting for Probe Result Done");
    }
    catch (InterruptedException localInterruptedException)
    {
      AppLog.error(this.owner.logTag, localInterruptedException);
    }
    catch (Exception localException)
    {
      AppLog.error(this.owner.logTag, localException);
    }
    return this.probeResult;
  }

  public final void initiateProbe(WifiNetwork paramWifiNetwork)
  {
    AppLog.info(this.owner.logTag, "Start initiateProbe Thread for network=", paramWifiNetwork.ssid);
    new CrashAwareThread(new PreAuthProbeRunnable(this, paramWifiNetwork), "initiateProbeThread").start();
  }

  @Override
  public final void onFinish(HttpResponse2 paramHttpResponse2)
  {
    this.probeResult.setHttpResponse(paramHttpResponse2);
    AppLog.info(this.owner.logTag, "PreAuth probe is completed, Probe result set.");
    signalProbeDone();
  }
}
