/*
 * Listens for available-network events and, when a scan completes, hands the full network list to
 * a ScanListUpdater started on a new named CrashAwareThread, so that work runs off the
 * event-delivery thread.
 */
package za.sollaRex.OpenMobile.conn;

import java.util.ArrayList;

import za.sollaRex.OpenMobile.Util.CrashAwareThread;
import za.sollaRex.OpenMobile.events.OMAvailableNetworksEvent;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.events.ProvisioningEventType;
import za.sollaRex.OpenMobile.receivers.EventReceiver;

final class ScanResultListener extends EventReceiver {
  final AutoConnectManager owner;

  private ScanResultListener(AutoConnectManager owner) { this.owner = owner; }

  ScanResultListener(AutoConnectManager owner, byte marker) { this(owner); }

  public final void onEvent(OMAvailableNetworksEvent event) {
    // Other update types are ignored, so only a completed scan starts an update.
    if (event.getUpdateType() == ProvisioningEventType.ScanCompleted) {
      ArrayList networks = event.getNetworkList().getAllNetworks();
      // One new thread is started per completed scan, with this listener and the network list
      // given to the updater.
      CrashAwareThread workerThread = new CrashAwareThread(new ScanListUpdater(this, networks), "OM.AutoConnectMgr.updateScanList");
      workerThread.start();
    }
  }

  @Override
  public final void onEvent(OMEvent event) {
    onEvent((OMAvailableNetworksEvent) event);
  }
}
