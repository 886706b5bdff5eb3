package za.sollaRex.OpenMobile.conn.state;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.broadcast.EventCenter;

/**
 * Broadcast receiver that unsubscribes itself on the first broadcast and then starts the login.
 */
final class OneShotReceiver extends BroadcastReceiver
{
  final LoggingInState owner;
  final WifiNetwork network;

  OneShotReceiver( LoggingInState owner, WifiNetwork network  )
  {
    this.owner = owner;
    this.network = network;
  }

  @Override
  public final void onReceive( Context context, Intent intent )
  {
    // remove myself
    EventCenter.getInstance().unsubscribe( this );

    // job to call login
    LoginRunnable job = new LoginRunnable( this );
    owner.execute( job );
  }
}
