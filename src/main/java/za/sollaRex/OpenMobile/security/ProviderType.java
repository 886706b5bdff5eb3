package za.sollaRex.OpenMobile.security;

/***
 * This class defines the providers known to OM.
 */
public enum ProviderType {
	Unknown,
	Other,
	FHIS,
	GIS,
	IxviRio,
	GC,
	CG,
	OCR;
	
}
