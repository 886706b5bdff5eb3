package za.sollaRex.OpenMobile.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import za.sollaRex.OpenMobile.Util.OmLog;

/**
 * Applies a downloaded white list update (SQL statements) to the white list database of that name.
 */
public final class WhiteListDb
{
	private static WhiteListDb instance;
	private final Context context;

	private WhiteListDb(Context context)
	{
		this.context = context;
	}

	public static synchronized WhiteListDb getInstance(Context context)
	{
		if (instance == null)
			instance = new WhiteListDb(context.getApplicationContext());
		return instance;
	}

	public final synchronized void updateDB(String filePath, String dbName, String[] statements)
	{
		OmLog.i("OM.WhiteListDb", "updateDB from ", filePath);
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
			OmLog.e("OM.WhiteListDb", "updateDB failed: ", e.getMessage());
		}
		finally
		{
			db.endTransaction();
			db.close();
		}
	}
}
