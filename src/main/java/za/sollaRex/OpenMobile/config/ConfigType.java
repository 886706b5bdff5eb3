package za.sollaRex.OpenMobile.config;

/** 
 * 
 * Possible config types.
 * 
 */
public enum ConfigType {
	None,
	OmClientConfig,
	OmConfig,
	PartnerConfig,
}
