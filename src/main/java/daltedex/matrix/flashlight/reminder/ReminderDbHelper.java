/*
 * Opens appreminder.db at schema version 1 and creates its one table of auto-numbered rows that
 * hold a package name; onUpgrade is empty, so a version change keeps the old table as it is.
 */
package daltedex.matrix.flashlight.reminder;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ReminderDbHelper extends SQLiteOpenHelper {

	public ReminderDbHelper(Context context) {
		super(context, "appreminder.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table appreminder (id integer primary key autoincrement, packagename  varchar(50))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
