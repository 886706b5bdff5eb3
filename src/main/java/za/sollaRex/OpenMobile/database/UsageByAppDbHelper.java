/*
 * Defines the schema for a usage_by_app table holding per-app rows of date, app, package, pid,
 * transmitted and received byte counts and a timestamp. Creating and upgrading both run the same
 * create statement. An upgrade first drops the table, so every version change erases stored usage.
 */
package za.sollaRex.OpenMobile.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class UsageByAppDbHelper extends SQLiteOpenHelper {

    public UsageByAppDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        
            // Unlike the recent-connections helper, there is no try/catch, so a SQL failure
            // propagates out of onCreate.
            db.execSQL("create table "
                    + "usage_by_app (id integer primary key autoincrement, "
                    + " date text, "
                    + " app text, "
                    + " package text, "
                    + " pid integer, "
                    + " bytes_tx integer, "
                    + " bytes_rx integer, "
                    + " ts text)");
    }
    

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping before recreating means no rows survive an upgrade, whatever oldVersion and
        // newVersion are.
        db.execSQL("drop table usage_by_app");
        db.execSQL("create table "
                + "usage_by_app (id integer primary key autoincrement, "
                + " date text, "
                + " app text, "
                + " package text, "
                + " pid integer, "
                + " bytes_tx integer, "
                + " bytes_rx integer, "
                + " ts text)");
    }

   

}
