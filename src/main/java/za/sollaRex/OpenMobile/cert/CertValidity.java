package za.sollaRex.OpenMobile.cert;

/**
 * Lightweight logic to separate the different validity return values
 * 
 */
enum CertValidity
{
	CERT_EXPIRED, CERT_VALID, CERT_NOT_YET_VALID;
}
