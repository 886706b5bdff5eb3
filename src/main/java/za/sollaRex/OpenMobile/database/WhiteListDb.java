package za.sollaRex.OpenMobile.database;

import android.content.Context;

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
		BlackListDb.applyStatements(context, "OM.WhiteListDb", filePath, dbName, statements);
	}
}
