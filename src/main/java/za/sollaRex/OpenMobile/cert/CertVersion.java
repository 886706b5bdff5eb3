package za.sollaRex.OpenMobile.cert;

/**
 * Official list of versions of Certificate data
 * 
 */
public enum CertVersion
{
	/**
	 * Default invalid version
	 */
	VERSION_INVALID,

	/**
	 * Version 1.0
	 */
	VERSION_1,
}
