package za.sollaRex.OpenMobile.events;

/**
 * OMEvent broadcast whenever the alarm is received, so that listeners can do
 * whatever work they need to do at that point.
 */
public class OMAlarmReceivedEvent extends OMEvent
{
    //No instance members required
}
