package za.sollaRex.OpenMobile.Ui.view;

import android.view.View;

/**
 * Connect button of the network popup: closes it and asks for the connection.
 */
final class ConnectClickListener implements View.OnClickListener
{
    final NetworkFrameLayout layout;

    ConnectClickListener(NetworkFrameLayout layout)
    {
        this.layout = layout;
    }

    @Override
    public final void onClick(View view)
    {
        NetworkFrameLayout.dismissPopup();
        if (NetworkFrameLayout.popUpConnectListener != null)
        {
            NetworkFrameLayout.popUpConnectListener.onPopUpConnectClick(layout.network);
        }
    }
}
