/*
 * Opens the certificate database through Android's SQLiteOpenHelper, creating its table on first
 * use with the statement CertificateDb supplies at index 0. Upgrades only log the old and new
 * versions, and every callback is bracketed by CertificateDb's Entry/Exit logging.
 */
package za.sollaRex.OpenMobile.cert;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The <code>SQLiteOpenHelper</code> wrapper for dealing with the
 * tables.
 */
final class CertDbOpenHelper extends SQLiteOpenHelper {
	final CertificateDb owner;

	public CertDbOpenHelper(CertificateDb owner, Context context,
			String name, SQLiteDatabase.CursorFactory factory, int version) {
		// The name and version passed here decide which database file is opened and whether
		// onCreate or onUpgrade runs.
		super(context, name, factory, version);
		this.owner = owner;
	}

	/** {@inheritDoc} */
	@Override
	public final void onCreate(SQLiteDatabase db) {
		CertificateDb.Entry("OpenHelper.onCreate(): ");
		try {
				db.execSQL(CertificateDb.getSqlStatement(0));
		} catch (SQLiteException e) {
			// An SQLiteException is logged and not rethrown, so whoever opened the database gets
			// no exception.
			CertificateDb.Error("OpenHelper.onCreate(): ", e.getMessage());
			e.printStackTrace();
			CertificateDb.Error("OpenHelper.onCreate(): ", "SQLite Exception");
		} finally {
			// Runs on both the success and failure paths, so each Entry log is matched by an Exit.
			CertificateDb.Exit("OpenHelper.onCreate(): ");
		}		
	}

	/** {@inheritDoc} */
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		CertificateDb.Entry("OpenHelper.onUpgrade(): ", String.format("Entry: from %d to %d", oldVersion, newVersion));
		// Tables are left unchanged, while the framework still records newVersion as the
		// database's version.
		CertificateDb.Exit("OpenHelper.onUpgrade(): ");
	}	

}
