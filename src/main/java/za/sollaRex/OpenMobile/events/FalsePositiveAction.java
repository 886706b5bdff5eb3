package za.sollaRex.OpenMobile.events;

/**
 * Action taken on a false positive network (see OMFalsePositiveActionEvent).
 */
public enum FalsePositiveAction
{
}
