package za.sollaRex.OpenMobile.cert;

public final class CertRegistryDb extends CertificateDb
{
	private static CertRegistryDb instance = null;

	/*
	 * Note: The cert-column order specified in the select statement should not
	 * be altered.
	 */
	private static String[][] statements =
	{
	/*
	 * Creation String
	 */
	{
	/*
	 * VERSION 1
	 */
	"create table om_registration_table"
			+ " ("
			+ "id integer primary key autoincrement, "
			+ "issued_by text, "
			+ "issued_to text, "
			+ "uname text, "
			+ "cert blob)",

	/*
	 * Update String
	 */
	"insert into om_registration_table"
			+ " (issued_by, issued_to, uname, cert) values (?,?,?,?)",

	/*
	 * Selection String
	 */
	"id,issued_by,issued_to,uname,cert",

	/*
	 * Where String
	 */
	"id=",

	/*
	 * Deletion String
	 */
	"drop table om_registration_table" }, };

	private CertRegistryDb()
	{
		super("om_registration_table", "cert_reg.db", statements);
	}

	public static synchronized CertRegistryDb getInstance()
	{
		Entry("getInstance(): ");

		if (instance == null)
		{
			Debug("getInstance(): ", "Allocating new instance");
			instance = new CertRegistryDb();
		}

		Exit("getInstance(): ");
		return instance;
	}

}
