/*
 * Enumerates the action kinds ActionFactory builds, plus Uninitialized, which it has no case for.
 */
package za.sollaRex.OpenMobile.eventactions;

/** Type of actions supported */
public enum ActionType {
    Uninitialized,

    DoNothing,

    ConnectAction,

    DisconnectAction,

    NotifyAction,

    UpdateAction,

    DeactivateAction
}
