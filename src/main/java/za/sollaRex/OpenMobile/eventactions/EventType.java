package za.sollaRex.OpenMobile.eventactions;

/** This enumeration lists all supported event types. */
public enum EventType {

    Undefined,
    OnAppFirstLaunch,
    OnAppStartup,
    OnActivation,
    OnPreConnect,
    OnConnected,
    OnDisconnected,
    OnConnectionFailure,
    OnSessionLimitReached,
    OnAccountChanged
}
