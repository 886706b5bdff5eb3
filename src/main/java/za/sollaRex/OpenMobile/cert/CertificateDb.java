/*
 * Keeps certificate records in one SQLite table behind a lazily created singleton. initialize must
 * run first: it records the schema version, which picks a row of SQL strings in sqlStatements, and
 * creates the open helper; until then getSqlStatement throws and dbHelper is null. insert binds a
 * record to a cached compiled statement inside a transaction, and query reads every row into
 * CertDb objects through CertDbFactory. delete runs query and removes the rows whose certificate
 * bytes match. The table name, file name and statements are static, so they are shared by every
 * instance.
 */
package za.sollaRex.OpenMobile.cert;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import za.sollaRex.OpenMobile.Util.OmLog;

public class CertificateDb
{
	private static String tableName = "om_cert_table";
	private static String dbFileName = "cert.db";
	private static CertVersion schemaVersion = CertVersion.VERSION_INVALID;
	/**
	 * Each inner array holds one schema version's strings, indexed by type: 0 create, 1 insert
	 * with four placeholders, 2 comma-separated column list, 3 delete prefix to which a row id is
	 * appended, 4 drop; getSqlStatement accepts only types 0 to 4.
	 */
	private static String[][] sqlStatements = {{	"create table " + tableName +
												" (id integer primary key autoincrement, " +
												"issued_by text, " +
												"issued_to text, " +
												"uname text, " +
												"cert blob)", 	// Version_1 Create
												
												"insert into " + tableName +
												" (issued_by, issued_to, uname, cert) values (?,?,?,?)", // Version_1 Insert
												
												"id,issued_by,issued_to,uname,cert",
												
												"id=",
												
												"drop table " + tableName }}; // Version_1 Drop

	private static CertificateDb instance = null;
	private CertDbOpenHelper dbHelper = null;
	private Context context = null;
	private SQLiteStatement insertStatement = null;
	private boolean initialized = false;

	private CertificateDb() {
		Entry("CertificateDb(): ");
		Exit("CertificateDb(): ");
	}
	
	/**
	 * Because these fields are static, this overwrites the table name, file name and statements
	 * seen by every instance, the singleton included.
	 */
	protected CertificateDb(final String tableName, final String dbFileName, final String[][] sqlStatements) {
		Entry("CertificateDb(): ");
		CertificateDb.tableName = tableName;
		CertificateDb.dbFileName = dbFileName;
		CertificateDb.sqlStatements = sqlStatements;
		Exit("CertificateDb(): ");
	}
	
	protected static void Debug(final String methodName, final String message) {
		OmLog.d("OM.CertificateDb", methodName + message );
	}
	
	protected static void Entry(final String methodName) {
		OmLog.d("OM.CertificateDb", methodName + "Entry" );
	}
	
	protected static void Entry(final String methodName, final String message) {
		OmLog.d("OM.CertificateDb", methodName + "Entry: " + message);
	}
	
	protected static void Error(final String methodName, final String message) {
		OmLog.e("OM.CertificateDb", methodName + message);
	}
	
	protected static void Exit(final String methodName) {
		OmLog.d("OM.CertificateDb", methodName + "Exit" );
	}
	
	protected static void Exit(final String methodName, final String message) {
		OmLog.d("OM.CertificateDb", methodName + "Exit: " + message);
	}
	
	/**
	 * The schema row is checked first, then the type, so an uninitialized schema fails even for a
	 * valid type; with VERSION_1, type 3 yields "id=" and type 5 throws.
	 */
	static String getSqlStatement(int type) {
		String statement = null;
		int schemaIdx = getSchemaIndex();
		Entry("getDbExecStr(): ");
		Debug("getDbExecStr(): ", "Type: " + type);
		Debug("getDbExecStr(): ", "Index: " + schemaIdx);
		
		if (schemaIdx < 0) {
			String runtime = "Index is invalid";
			Exit("getDbExecStr(): ", runtime);
			throw new RuntimeException(runtime);
		}
		
		if((0 > type) || ((5 - 1) < type)) {
			String runtime = "Type is invalid";
			Exit("getDbExecStr(): ", runtime);
			throw new RuntimeException(runtime);
		}
		
		statement = sqlStatements[schemaIdx][type];
		Exit("getDbExecStr(): ", "Exec String: " + statement);
		
		return statement;
	}
	
	/**
	 * Only VERSION_1 maps to row 0; any other value, including the VERSION_INVALID default before
	 * initialize, gives -1, which getSqlStatement rejects.
	 */
	private static int getSchemaIndex() {
		int schemaIndex = -1;
		
		switch (schemaVersion) {
		case VERSION_1:
			Debug("getSchemaIdx: ", "Version 1 schema");
			schemaIndex = 0;
			break;
		default:
			Debug("getSchemaIdx: ", "Invalid schema version");
		}
		return schemaIndex;
	}
	
	private void beginDbTransaction() {
		Entry("beginDbTransaction(): ");
		
		dbHelper.getWritableDatabase().beginTransaction();
		
		Exit("beginDbTransaction(): ");
	}
	
	private void endDbTransaction() {
		Entry("endDbTransaction(): ");
		
		dbHelper.getWritableDatabase().endTransaction();
		
		Exit("endDbTransaction(): ");
	}
	
	private void setDbTransactionSuccessful() {
		Entry("successfulDbTransaction(): ");
		
		dbHelper.getWritableDatabase().setTransactionSuccessful();
		
		Exit("successfulDbTransaction(): ");
	}
	
	synchronized public static CertificateDb getInstance() {
		Entry("getInstance(): ");
		
		if (null == instance) {
			Debug("getInstance(): ", "Allocating new instance");
			instance = new CertificateDb();
		}
		
		Exit("getInstance(): ");
		return instance;
	}
	
	/**
	 * Matching is on the certificate bytes via Arrays.equals, not on row id; a match at row 7
	 * deletes with the where clause "id=7". count holds only the result of the last delete call.
	 */
	synchronized public void delete(CertDb certDb) {
		Entry("delete(): ");
		CertDbList list = query();
		int count = 0;
		
		for (CertDb tmpDb : list) {
			if ( Arrays.equals(certDb.getCert(), tmpDb.getCert()) ) {
				long row = tmpDb.getRow();
				count = dbHelper.getWritableDatabase().delete(tableName, getSqlStatement(3/*DELETE*/) + row, null);
			}
		}
		
		Exit("delete(): ", "Removed: " + count);
	}
	
	/**
	 * Only the first call takes effect; later calls ignore their context and schema. The schema's
	 * ordinal is passed to the open helper as the database version.
	 */
	synchronized public void initialize(Context context, CertVersion schema) {
		Entry("initialize(): ");
		
		if (true == initialized) {
			Exit("initialize(): ", "Already initialized");
		} else {
			this.context = context;
			schemaVersion = schema;
			dbHelper = new CertDbOpenHelper(this, this.context, dbFileName, null, schemaVersion.ordinal());
			initialized = true;
		
			Exit("initialize(): ");
		}
	}
	
	synchronized public boolean insert(final CertDb certDb) {
		Entry("insert(): ");
		Debug("insert(): ", certDb.toString());
		
		try {
			// The insert statement is compiled once and reused; each call's bind overwrites its
			// four placeholders.
			if( null == insertStatement ) {
				Debug("insert(): ", "Getting writable db");
				SQLiteDatabase writableDb = dbHelper.getWritableDatabase();
				insertStatement = writableDb.compileStatement(getSqlStatement(1));
			}
			
			beginDbTransaction();
			
			certDb.bind(insertStatement);
			
			// executeInsert returns -1 on failure; returning here skips
			// setDbTransactionSuccessful, so the endTransaction in finally rolls the transaction
			// back.
			if( 0 > insertStatement.executeInsert() ) {
				Exit("insert(): ", "Insertion failed");
				return false;
			}
			
			setDbTransactionSuccessful();
			
		} catch (SQLiteException e) {
			Error("insert(): ", e.getMessage());
			e.printStackTrace();
			Error("insert(): ", "SQLite Exception");
			return false;
		} catch (RuntimeException e) {
			Error("insert(): ", e.getMessage());
			e.printStackTrace();
			Error("insert(): ", "Runtime exception");
			return false;
		} finally {
			// Runs on every exit path, including the early returns, ending the transaction begun
			// above.
			endDbTransaction();
		}
		
		Exit("insert(): ");
		return true;
	}
	
	synchronized public CertDbList query() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		CertDbList certList = new CertDbList();
		Entry("query(): ");
		
		try {
			beginDbTransaction();
			
			db = dbHelper.getReadableDatabase();
			
			// distinct is true, and NULL LIKE '%' is not true in SQL, so rows with a null
			// issued_by are left out. The columns come from statement type 2 in the order the
			// cursor indexes 0 to 4 below expect.
			cursor = db.query(true,
					tableName,
					getColumns(getSqlStatement(2)),
					"issued_by like '%'", null, null, null, null, null
					);
			
			while (cursor.moveToNext()) {
				CertDb cert = CertDbFactory.getDb(
						schemaVersion,
						cursor.getLong(0), // id
						cursor.getString(1), //issued_by
						cursor.getString(2), //issued_to
						cursor.getString(3), //uname
						cursor.getBlob(4) //cert
						);

				// This RuntimeException is not caught here, so it propagates after finally closes
				// the cursor and ends the transaction without marking it successful.
				if (null == cert) {
					String runtime = "query(): Failed to generate Cert DB, " +
							"version: " + schemaVersion;
					throw new RuntimeException(runtime);
				}
				
				Debug("query(): ", "Adding: " + cert.toString());
				certList.add(cert);
			}

			setDbTransactionSuccessful();
		} catch (SQLiteException e) {
			Error("query(): ", e.getMessage());
			e.printStackTrace();
			Exit("query(): ", "SQLite Exception");
			certList.clear();
			return certList;
		} finally {
			if (cursor != null) {
				Debug("query(): ", "Closing cursor");
				cursor.close();
			}
			endDbTransaction();
		}
		
		Exit("query(): ");
		return certList;
	}
	
	/**
	 * Splits on commas with no trimming, so "id,issued_by" becomes ["id", "issued_by"] and any
	 * spaces would stay in the names.
	 */
	private String[] getColumns(String columns) {
		List<String> columnList = new ArrayList<String>();
		Scanner scanner = new Scanner(columns).useDelimiter(",");
		Entry("getColumns(): ");
		
		while (scanner.hasNext()) {
			columnList.add(scanner.next());
		}
		
		scanner.close();
		
		String[] columnStr = new String[columnList.size()];
		
		for (int i = 0; i < columnList.size(); ++i) {
			columnStr[i] = columnList.get(i);
			Debug("getColumns(): ", "Adding column: " + columnStr[i]);
		}
		
		Exit("getColumns(): ");
		return columnStr;
	}
}
