package za.sollaRex.OpenMobile.Hotspot;

/**
 * Status of an offline hotspot database update.
 */
public enum DbUpdateStatus
{
	UPDATING
}
