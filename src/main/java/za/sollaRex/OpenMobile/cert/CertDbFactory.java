package za.sollaRex.OpenMobile.cert;

import android.util.Log;

/**
 * CertDb class factory.  This obviates the need for callers to understand the
 * difference between different versions of the CertDb table.  The specific
 * implementation of this table is orthogonal to the usage.
 * 
 */
public final class CertDbFactory
{
	/**
	 * Instantiate the CertDb version specified by the input argument
	 * 
	 * @param	version	CertDb version
	 * @param	row		DB row index
	 * @param	issuedBy	Issued By Certificate field
	 * @param	issuedTo	Issued To Certificate field
	 * @param	uname	Optional user-name (or domain)
	 * @param	cert	Complete DER-encoded X509 certificate
	 */
	public static CertDb getDb(CertVersion version, long row, String issuedBy,
			String issuedTo, String uname, byte [] cert)
	{
		CertDb certDb = null;

		switch (version)
		{
			case VERSION_1:
				Log.d("CertDbFactory", "getDb(): Instantiating version: " + version);
				certDb = new CertDbVersion1(version, row, issuedBy, issuedTo,
						uname, cert);
				break;

			default:
				Log.d("CertDbFactory", "getDb(): Unable to instantiate version: " + version);
		}

		return certDb;
	}
}
