package za.sollaRex.OpenMobile.events;

/**
 * Event sent when only the AT:username part of an activated user's domain changes.
 */
public class OMDomainATUsernameEvent extends OMAccountEvent
{
}
