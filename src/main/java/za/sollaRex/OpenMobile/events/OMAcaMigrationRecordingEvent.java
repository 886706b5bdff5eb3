package za.sollaRex.OpenMobile.events;

/**
 * An OMEvent reporting that an ACA migration has occurred and that recording
 * has begun.
 */
public class OMAcaMigrationRecordingEvent extends OMEvent
{
    //No instance fields required
}
