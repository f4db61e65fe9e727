/*
 * Keeps a persistent list of package names in the appreminder table of the database opened by
 * ReminderDbHelper, behind one process-wide instance built on the first getInstance call. Inserts
 * and deletes send a change notification on a fixed content URI only when a row was actually
 * written or removed, so observers of that URI hear of real changes only. Reads return every
 * stored name in query order, duplicates included, since the table puts no unique constraint on
 * the name.
 */
package daltedex.matrix.flashlight.reminder;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class AppReminderManager {

	private static AppReminderManager instance;
	private Context context;
	private ReminderDbHelper dbHelper;
	private Uri uri = Uri.parse("content://com.led.flashlight.torch.beacon.appreminder");

	private AppReminderManager(Context context) {
		this.context = context;
		dbHelper = new ReminderDbHelper(context);
	}

	/**
	 * The Context passed on the first call is kept for the life of the process; later calls ignore
	 * their argument.
	 */
	public static AppReminderManager getInstance(Context context) {
		if (instance == null) {
			synchronized (AppReminderManager.class) {
				if (instance == null) {
					instance = new AppReminderManager(context);
				}
			}
		}
		return instance;
	}

	public boolean insertPackage(String packageName) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("packagename", packageName);
		long id = db.insert("appreminder", null, cv);
		// SQLiteDatabase.insert returns -1 on failure, and then no change notification is sent.
		if (id == -1) {
			return false;
		}
		else {
			context.getContentResolver().notifyChange(uri, null);
			return true;
		}
	}

	public boolean removePackage(String packageName) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Removes every row with exactly this name, so duplicates all go at once; a count of zero
		// means nothing matched and nobody is notified.
		int ret = db.delete("appreminder", "packagename=?", new String[]{packageName});
		if (ret == 0) {
			return false;
		} else {
			context.getContentResolver().notifyChange(uri, null);
			return true;
		}
	}

	public List<String> getPackageNames() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query("appreminder", null, null, null, null, null, null);
		List<String> packageNames = new ArrayList<>();
		while (cursor.moveToNext()) {
			String name = cursor.getString(cursor.getColumnIndex("packagename"));
			packageNames.add(name);
		}
		cursor.close();
		return packageNames;
	}

}
