package za.sollaRex.OpenMobile.config;

/** Possible sources of the active profile. */
public enum ProfileSource {
	AppProfile_PartnerConfig,
	AppProfile_OmConfig,
	AppProfile_Custom,
	AppProfile,
	AppBundle_PartnerConfig,
	AppBundle_OmConfig,
	AppBundle_OmClientConfig,
}
