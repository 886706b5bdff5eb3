package za.sollaRex.OpenMobile.config;

/** Possible profile storage locations. */
public enum StorageLocation {
	Custom,
	Profile,
	Bundle,
}
