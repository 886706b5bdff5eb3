/*
 * Runs the periodic check's steps on the looper of the thread that created it, since it uses the
 * no-argument Handler constructor. Message 1 starts a connectivity test whose result reaches
 * WalledGardenAmIOnCallback, message 2 posts the connected event, and other codes are ignored.
 */
package za.sollaRex.OpenMobile.conn.state;

import android.os.Handler;
import android.os.Message;

import za.sollaRex.OpenMobile.Util.OmLog;

final class WalledGardenHandler extends Handler
{
  final WalledGardenState walledGardenState;

  private WalledGardenHandler(WalledGardenState paramWalledGardenState)
  {
    this.walledGardenState = paramWalledGardenState;
  }

  WalledGardenHandler(WalledGardenState paramWalledGardenState, byte paramByte)
  {
    this(paramWalledGardenState);
  }

  @Override
  public final void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    case 1:
      OmLog.info(this.walledGardenState.logTag, "testing AmIOn start...");
      this.walledGardenState.connectivityTester.testConnection(this.walledGardenState.context, 109);
      break;
    case 2:
      this.walledGardenState.sendConnectedEvent();
      break;
    default:
      break;
    }
  }
}
