/*
 * Runs location service calls on the helper's background looper, dispatching on the code
 * LocationHelper sends: 1 connects, 2 registers with a Boolean single-update flag in obj, and 3
 * unregisters. Because one thread handles them, these calls run one at a time in the order they
 * were sent.
 */
package za.sollaRex.OpenMobile.osplugin.location;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import za.sollaRex.OpenMobile.Util.OmLog;

final class LocationHandler extends Handler
{
  final LocationHelper owner;

  LocationHandler(LocationHelper locationHelper, Looper looper)
  {
    super(looper);
    this.owner = locationHelper;
  }

  @Override
  public void handleMessage(Message message)
  {
    switch (message.what)
    {
      // connect the location client
      case 1:
         this.owner.service.connect();
         break;

      // register for updates
      case 2:
        OmLog.info("OM.LocationHelper", "register");
        // obj must be a Boolean; LocationHelper.register always sends one with code 2.
        boolean singleUpdate = ((Boolean)message.obj).booleanValue();
        this.owner.service.registerUpdates(singleUpdate);        
        break;

      // unregister from updates
      case 3:
        OmLog.info("OM.LocationHelper", "unregister");
        this.owner.service.unregisterUpdates();  
        break;

      default:
    	 OmLog.error("OM.LocationHelper","received:", message.what);
    	 break;
    }
  }
}
