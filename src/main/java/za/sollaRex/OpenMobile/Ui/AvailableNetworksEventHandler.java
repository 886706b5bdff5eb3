/*
 * Event receiver that forwards an available-networks event's update type and network list to
 * NetworksActivity.postNetworkScanUpdate. The generic OMEvent overload casts and delegates to the
 * typed one.
 */
package za.sollaRex.OpenMobile.Ui;

import za.sollaRex.OpenMobile.events.OMAvailableNetworksEvent;
import za.sollaRex.OpenMobile.events.OMEvent;
import za.sollaRex.OpenMobile.receivers.EventReceiver;

final class AvailableNetworksEventHandler extends EventReceiver {
    final NetworksActivity activity;

    private AvailableNetworksEventHandler(NetworksActivity networksactivityparam) {
        activity = networksactivityparam;
    }

    AvailableNetworksEventHandler(NetworksActivity networksactivityparam, byte ignored) {
        this(networksactivityparam);
    }

    public final void onEvent(OMAvailableNetworksEvent omavailablenetworkseventParam) {
        // Called on whichever thread delivers the event; no hand-off to the UI thread happens in
        // this class.
        NetworksActivity.postNetworkScanUpdate(activity, omavailablenetworkseventParam.getUpdateType(), omavailablenetworkseventParam.getNetworkList());
    }

    @Override
    public final void onEvent(OMEvent omevent) {
        // Any event that is not an OMAvailableNetworksEvent throws ClassCastException here.
        onEvent((OMAvailableNetworksEvent) omevent);
    }
}
