/*
 * Runnable that passes a captured list of scanned networks to scanResultsAvailable on the
 * listener's owner, which ranks them and may auto-connect.
 */
package za.sollaRex.OpenMobile.conn;

import java.util.List;

final class ScanListUpdater implements Runnable {
  final ScanResultListener owner;
  final List networks;

  ScanListUpdater(ScanResultListener owner, List networks) {
    this.owner = owner;
    this.networks = networks;
  }

  /**
   * scanResultsAvailable is synchronized on its manager, so several queued updaters run one at a
   * time.
   */
  @Override
  public final void run() { owner.owner.scanResultsAvailable(networks); }
}
