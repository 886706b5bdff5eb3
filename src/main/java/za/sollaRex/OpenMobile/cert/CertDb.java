package za.sollaRex.OpenMobile.cert;

import android.database.sqlite.SQLiteStatement;

/**
 * This class represents a Certificate db row.
 * 
 */
public abstract class CertDb
{
	/**
	 * Cert DB version property. This is the version of the CertDb at the time
	 * of its creation. Note that a single version is applied to the entire
	 * CertDb table.
	 */
	private static CertVersion version = CertVersion.VERSION_INVALID;

	/**
	 * The Cert DB creation occurs in the version-specific subclass constructor.
	 * This constructor sets the DB version to all subclasses of CertDb.
	 * 
	 * @param	version	CertDb version
	 */
	CertDb(CertVersion version)
	{
		CertDb.version = version;
	}

	/**
	 * Bind the relevant attributes of this class to the specified SQLiteStatement.
	 * Override abstract API for the appropriate binding.
	 * 
	 * @param	stmt	SQLiteStatement to which elements are bound
	 */
	public abstract void bind(SQLiteStatement stmt);

	/**
	 * Return the registered Certificate
	 * 
	 * @return	byte [] certificate
	 */
	public abstract byte [] getCert();

	/**
	 * Return the row identifier for this Cert entry
	 * 
	 * @return	long row
	 */
	public abstract long getRow();

	/**
	 * Return the user-name (if recorded) associated with this Cert
	 * 
	 * @return	String uname
	 */
	public abstract String getUname();
}
