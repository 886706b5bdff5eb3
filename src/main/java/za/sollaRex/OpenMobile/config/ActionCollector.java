/*
 * Callback interface that receives each pairing of an event type and action type with a Bundle.
 */
package za.sollaRex.OpenMobile.config;

import android.os.Bundle;

import za.sollaRex.OpenMobile.eventactions.ActionType;
import za.sollaRex.OpenMobile.eventactions.EventType;

public interface ActionCollector
{

    public abstract void add(EventType eventtype, ActionType actiontype, Bundle bundle);
}
