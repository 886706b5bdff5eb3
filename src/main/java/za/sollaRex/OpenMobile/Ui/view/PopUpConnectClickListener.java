package za.sollaRex.OpenMobile.Ui.view;

import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;

/**
 * Told when Connect is pressed in the popup of a network image.
 */
public interface PopUpConnectClickListener
{
    public void onPopUpConnectClick(WifiNetwork network);
}
