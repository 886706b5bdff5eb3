/*
 * Turns each AmIOn result for a walled-garden network into the next step of the periodic check. A
 * CONNECTED result asks the handler to send the connected event. Any other result schedules
 * another test 30 seconds later.
 */
package za.sollaRex.OpenMobile.conn.state;

import za.sollaRex.OpenMobile.Util.ConnectionState;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.TestAmIOnListener;

final class WalledGardenAmIOnCallback
  implements TestAmIOnListener
{
  final WalledGardenState walledGardenState;

  private WalledGardenAmIOnCallback(WalledGardenState paramWalledGardenState)
  {
    this.walledGardenState = paramWalledGardenState;
  }

  WalledGardenAmIOnCallback(WalledGardenState paramWalledGardenState, byte paramByte)
  {
    this(paramWalledGardenState);
  }

  @Override
  public final void onTestAmIOnCallback(ConnectionState paramAmIOnResult, int paramInt)
  {
    if (paramAmIOnResult == ConnectionState.CONNECTED)
    {
      OmLog.info(this.walledGardenState.logTag, "AmIOn is true, sending connected event");
      // The handler is null once stopPeriodicAmIOn has run, so results that arrive after the state
      // is left trigger nothing.
      if (this.walledGardenState.periodicHandler != null)
        this.walledGardenState.periodicHandler.sendEmptyMessage(2);
    }
    else
    {
      OmLog.info(this.walledGardenState.logTag, "AmIOn is false, will check after 30 seconds");
      if (this.walledGardenState.periodicHandler != null)
        this.walledGardenState.periodicHandler.sendEmptyMessageDelayed(1, 30000L);
    }
  }
}
