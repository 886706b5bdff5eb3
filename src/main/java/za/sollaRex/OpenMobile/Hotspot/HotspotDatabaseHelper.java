/*
 * SQLiteOpenHelper for the prebuilt hotspots.db file at schema version 2. onCreate creates
 * nothing, and an upgrade drops the two hotspot tables. openDataBase separately opens the existing
 * file read-write into the database field; when the file is missing it turns off the user's
 * offline-data preference and reports failure. close shuts that handle as well as the helper's
 * own.
 */
package za.sollaRex.OpenMobile.Hotspot;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.config.UserPrefs;

final class HotspotDatabaseHelper extends SQLiteOpenHelper {
	
	final HotspotContentProvider provider;

	private String databasePath = "";
	private SQLiteDatabase database;

	/**
	 * Reached only through the package constructor, whose byte argument is ignored.
	 */
	private HotspotDatabaseHelper(HotspotContentProvider hspp, Context context) {
		super(context, "hotspots.db", null, 2);
		provider = hspp;
	}

	HotspotDatabaseHelper(HotspotContentProvider hspp, Context context, byte unused) {
		this(hspp, context);
	}

  @Override
  public final synchronized void close() {
    // database is set only by openDataBase, so it may still be null here.
    if (database != null) {
      database.close();
    }
    super.close();
  }

  @Override
	public final void onCreate (SQLiteDatabase db){
		
	}

	@Override
	public final void onUpgrade (SQLiteDatabase db, int oldVersion, int newVersion){
		OmLog.info(HotspotContentProvider.logTag, "On Upgrade database");
		// Tables are dropped, not migrated, and because onCreate is empty nothing recreates them.
		resetDatabase(db);
	}

	public final boolean openDataBase() {
		boolean isDBOpen = true;

		databasePath = App.getContext().getApplicationInfo().dataDir + "/databases/";

		// An existing file is opened directly by path rather than through the helper's own open
		// methods.
		if(new File(databasePath + "hotspots.db").exists()){
			database = SQLiteDatabase.openDatabase(databasePath + "hotspots.db", null, SQLiteDatabase.OPEN_READWRITE);
			if (database == null) {
				isDBOpen = false;
			}
		}else{
			OmLog.info(HotspotContentProvider.logTag, "Hotspot database doesn't exist!");

			//turn off offline mode
			if(UserPrefs.getInstance(App.getContext()).isHotspotOfflineDataOn()) {
				OmLog.info(HotspotContentProvider.logTag, "offline mode is ON, database disk image malformed could have happened! Turn it off.");
				UserPrefs.getInstance(App.getContext()).setHotspotOfflineDataOn(false);
			}
			isDBOpen = false;
		}

		return isDBOpen;
	}
	
	public final void resetDatabase(SQLiteDatabase db){
		db.execSQL("DROP TABLE IF EXISTS HotspotsTbl");
		db.execSQL("DROP TABLE IF EXISTS RegionCountryTbl");
	}
}
