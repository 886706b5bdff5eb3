/*
 * Shows the current connection in a status pane made of a network frame icon, a signal-level icon,
 * and name and status text. onCreateView inflates the layout and finds the views, so every setter
 * here must be called after it. setConnectedNetwork and setNetwork fill in the text and either
 * show the signal level or blank the signal icon for MDS; clearActiveNetwork switches the pane to
 * its offline look, and setConnectedWifiSignalLevel changes only the level.
 */
package za.sollaRex.OpenMobile.Ui.fragments;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Ui.view.NetworkFrameLayout;
import za.sollaRex.OpenMobile.security.NetworkType;

public class StatusPaneFragment extends Fragment {
    
    private NetworkFrameLayout signalFrame;
    private ImageView signalIcon;
    private TextView networkNameView, statusView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	super.onCreateView(inflater, container, savedInstanceState);
        
        View v = inflater.inflate(R.layout.connection_status_view, container, false);
        if (v != null) {
            signalFrame = (NetworkFrameLayout)v.findViewById(R.id.network_frame_layout);
            signalIcon = (ImageView)v.findViewById(R.id.connected_signal_icon);
            networkNameView = (TextView)v.findViewById(R.id.network_name);
            statusView = (TextView)v.findViewById(R.id.status);
            
            signalIcon.setImageResource(R.drawable.wifi_signal);
            // An empty state set is applied so the signal drawable starts with no state flags.
            int[] stateSet = {};
            signalIcon.setImageState(stateSet, true);
        }
        
        return v;
    }

    private void applySignalLevel(int connectedSignalStrength) {
        // The wifi_signal drawable is set again before the level because the MDS and offline paths
        // replace the icon with a null bitmap.
        signalIcon.setImageResource(R.drawable.wifi_signal);
        signalIcon.setImageLevel(connectedSignalStrength);
    }


    public void clearActiveNetwork() {
    	networkNameView.setText(R.string.nl_offline);
    	statusView.setText(R.string.nl_no_internet);

        // The offline drawable replaces the network frame image and the signal icon is blanked.
        Drawable network = getResources()
            .getDrawable(R.drawable.icon_offline);
    	signalFrame.setImageDrawable(network);
    	signalIcon.setImageBitmap(null);
    }

    public void setConnectedNetwork(
        String networkName, String status, Drawable network, Bitmap bitmapNetwork,
        int connectedSignalStrength, NetworkType wifi)
    {
    	networkNameView.setText(networkName);
    	statusView.setText(status);
    	signalFrame.setConnectedNetworkIcon(network, bitmapNetwork, wifi);

        if(wifi == NetworkType.MDS) {
        	signalIcon.setImageBitmap(null);
        } else {
        	applySignalLevel(connectedSignalStrength);
        }
    }

    public void setConnectedWifiSignalLevel(int connectedSignalStrength) {
        // Only the level changes, so this relies on the wifi_signal drawable still being set;
        // after an MDS or offline update the icon holds no image.
        signalIcon.setImageLevel(connectedSignalStrength);
    }

    // Set network name and status; show the signal level for Wi-Fi,
    // clear it for MDS, then set the network bitmap.
    public void setNetwork(
        String networkName, String status, Bitmap network,
        int connectedSignalStrength, NetworkType connectionType)
    {
    	networkNameView.setText(networkName);
    	statusView.setText(status);

        // Connection types other than WIFI and MDS leave the signal icon as it was.
        switch (connectionType) {
            case WIFI:
                applySignalLevel(connectedSignalStrength);
                break;
            case MDS:
                signalIcon.setImageBitmap(null);
                break;
        };

    	signalFrame.setImageBitmap(network);
    }
}
