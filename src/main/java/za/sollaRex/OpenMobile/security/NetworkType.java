package za.sollaRex.OpenMobile.security;

/***
 * This class defines the different network types 
 */
public enum  NetworkType {
	/**
	 * Undefined network type
	 */
	Undefined,
	
	/**
	 * Wi-Fi Network
	 */
	WIFI,
	
	/**
	 * MDS network
	 */
	MDS
}
