package za.sollaRex.OpenMobile.policy;

import za.sollaRex.OpenMobile.eventmanager.Event;
import za.sollaRex.OpenMobile.eventmanager.TypedListener;

/**
 * RoamingSettingsListener.<BR>
 * Dismisses the active roaming alerts when an event of the <BR>
 * observed type is fired.
 */
final class RoamingSettingsListener extends TypedListener {

    /**RoamingAlertManager instance */
    final RoamingAlertManager manager;

    /**
     * Constructor for the class.
     * 
     * @param forTypeOfEvent the event class to attach the listener to.
     */
    RoamingSettingsListener(RoamingAlertManager manager, Class forTypeOfEvent) {
        super(forTypeOfEvent);

        this.manager = manager;
    }

    /** {@inheritDoc} */
    @Override
    public final void onEvent(Event eventFired) {

        manager.dismissAlerts();
    }
}
