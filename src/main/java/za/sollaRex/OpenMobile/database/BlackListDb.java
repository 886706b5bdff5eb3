package za.sollaRex.OpenMobile.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import za.sollaRex.OpenMobile.Util.OmLog;

/**
 * Applies a downloaded black list update (SQL statements) to the black list database of that name.
 */
public final class BlackListDb
{
	private static BlackListDb instance;
	private final Context context;

	private BlackListDb(Context context)
	{
		this.context = context;
	}

	public static synchronized BlackListDb getInstance(Context context)
	{
		if (instance == null)
			instance = new BlackListDb(context.getApplicationContext());
		return instance;
	}

	public final synchronized void updateDB(String filePath, String dbName, String[] statements)
	{
		applyStatements(context, "OM.BlackListDb", filePath, dbName, statements);
	}

	/** Runs the statements of a downloaded list update in one transaction on the database of that name. */
	static void applyStatements(Context context, String tag, String filePath, String dbName, String[] statements)
	{
		OmLog.i(tag, "updateDB from ", filePath);
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(dbName), null);
		db.beginTransaction();
		try
		{
			for (String statement : statements)
			{
				if (statement.trim().length() > 0)
					db.execSQL(statement);
			}
			db.setTransactionSuccessful();
		}
		catch (SQLException e)
		{
			OmLog.e(tag, "updateDB failed: ", e.getMessage());
		}
		finally
		{
			db.endTransaction();
			db.close();
		}
	}
}
