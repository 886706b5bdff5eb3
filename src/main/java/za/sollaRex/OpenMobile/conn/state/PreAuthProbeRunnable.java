/*
 * Decides on the probe thread whether a network needs a pre-authentication probe, and starts the
 * probe if so. A probe is needed only for networks that require authentication and that either
 * have a pre-auth definition for their SSID or list FHIS among their auth methods. A fresh
 * PreAuthProbeResult records that decision before anything is started.
 */
package za.sollaRex.OpenMobile.conn.state;

import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.conn.events2.PreAuthProbeResult;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.model.TestRecord;
import za.sollaRex.OpenMobile.security.ProviderType;

final class PreAuthProbeRunnable
  implements Runnable
{
  final PreAuthProbe probe;
  final WifiNetwork network;

  PreAuthProbeRunnable(PreAuthProbe paramPreAuthProbe, WifiNetwork paramWifiNetwork)
  {
    this.probe = paramPreAuthProbe;
    this.network = paramWifiNetwork;
  }

  @Override
  public final void run()
  {
    TestRecord localTestRecord = null;
    // The pre-auth action and blacklist mark from any earlier probe are cleared, so each run
    // starts from the same network state.
    this.network.setPreAuthAction(null);
    this.network.setBlackListedInPreAuth(false);
    boolean probeRequired;
    if (this.network.requiresAuthentication())
    {
      localTestRecord = this.probe.preAuthManager.getPreAuthNetworkDefinition(this.network.ssid);
      if (localTestRecord != null)
      {
        OmLog.info(this.probe.owner.logTag, "PreAuth processing is confgured for ", this.network.ssid);
        probeRequired = true;
      }
      else
      {
        probeRequired = this.network.getAuthRecords().isContainsAuthMethod(ProviderType.FHIS);
        if (probeRequired)
          OmLog.info(this.probe.owner.logTag, this.network.ssid, " requires FHIS");
      }
    }
    else
    {
      probeRequired = false;
    }
    this.probe.probeResult = new PreAuthProbeResult(probeRequired);
    if (probeRequired)
    {
      OmLog.debug(this.probe.owner.logTag, "PreAuth probe is required, sending pre-auth probe");
      // On the FHIS path no test record exists, so the flag falls back to false.
      boolean preAuthFlag = localTestRecord != null ? localTestRecord.selected : false;
      this.probe.preAuthManager.doPreAuthProcessing(preAuthFlag, this.probe);
      OmLog.info(this.probe.owner.logTag, "PreAuth probe is started for network=", this.network.ssid);
    }
    else
    {
      OmLog.info(this.probe.owner.logTag, "PreAuth probe not required");
      // Signalling here releases a waiting caller at once, instead of leaving it to sit out the
      // full timeout.
      this.probe.signalProbeDone();
    }
  }
}
