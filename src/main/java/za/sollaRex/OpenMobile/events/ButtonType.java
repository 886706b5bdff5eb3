package za.sollaRex.OpenMobile.events;

/**
 * Type of button tapped by the user (see OMButtonTappedEvent).
 */
public enum ButtonType
{
}
