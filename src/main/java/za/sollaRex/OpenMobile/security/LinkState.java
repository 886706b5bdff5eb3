package za.sollaRex.OpenMobile.security;

public enum LinkState {
	UNKNOWN,

	/**
	Indicates authentication in progress
	*/
	LINK_AUTHENTICATING,

	/**
	Indicates that the link is blocked.
	*/
	LINK_BLOCKED,

	/**
	Indicates that the captive portal is being checked
	*/
	LINK_CAPTIVE_PORTAL_CHECK,

	/**
	Indicates the link layer is connected.
	*/
	LINK_CONNECTED,
	
	/**
	Indicates link layer is connecting
	*/
	LINK_CONNECTING,

	/**
	Indicates link layer is disconnected.
	*/
	LINK_DISCONNECTED,
	
	/**
	Indicates link layer is disconnecting
	*/
	LINK_DISCONNECTING,

	/**
	Indicates that the link failed.
	*/
	LINK_FAILED,

	/**
	Indicates that the link is idle.
	*/
	LINK_IDLE,

	/**
	Indicates that an IP address is being obtained.
	*/
	LINK_OBTAINING_IPADDR,

	/**
	Indicates scanning for possible APs.
	*/
	LINK_SCANNING,

	/**
	Indicates that the link is suspended.
	*/
	LINK_SUSPENDED,

	/**
	Indicates that a poor link is being verified.
	*/
	VERIFYING_POOR_LINK,
};
