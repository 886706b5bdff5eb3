/*
 * Handles messages for the networks screen. Message code 3 shows a browser-logon prompt naming the
 * active Wi-Fi network, creating the prompt on first use. When no network is active, it resets the
 * prompt instead. Other codes only reach the base Handler.
 */
package za.sollaRex.OpenMobile.Ui;

import android.os.Handler;
import android.os.Message;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Util.BrowserLogonPrompt;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.netstate.NetworkService;

final class NetworksMessageHandler extends Handler
{
  final NetworksActivity activity;

  NetworksMessageHandler(NetworksActivity paramNetworksActivity)
  {
    activity = paramNetworksActivity;
  }

  public final void handleMessage(Message paramMessage)
  {
    super.handleMessage(paramMessage);

    switch (paramMessage.what)
    {
    case 3:
      // The prompt is created once and reused by later messages.
      if (activity.connectionTimer == null)
        activity.connectionTimer = new BrowserLogonPrompt(activity);

      WifiNetwork localWifiNetwork = NetworkService.getInstance().getActiveNetwork();

      if (localWifiNetwork == null)
      {
        OmLog.logUi("OM.NetworksActivity", "not prompting browser logon as network is null");
        // With no active network there is no SSID to show, so the prompt is reset rather than
        // shown.
        activity.connectionTimer.reset();
      }
      else
      {
        activity.connectionTimer.show(localWifiNetwork.ssid, activity.getString(R.string.PromptBrowserLogon));
      }

      break;
    }
  }
}
