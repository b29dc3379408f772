// Stand-in for ActiveAndroid, written for this app (its own code, not the library's).
package com.activeandroid;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * Base of the app's tables. A subclass carries @Table, has a no-arg constructor and maps
 * its fields with @Column. Every row also has the built-in column Id.
 */
public abstract class Model {

	/** Row id in column Id; null until the first save. No public accessor, on purpose. */
	private Long mId;

	/** Inserts a new row, or updates the row of this object's id. */
	public void save() {
		TableInfo info = TableInfo.of(getClass());
		SQLiteDatabase db = info.database();
		ContentValues values = info.values(this);
		if (mId == null) {
			mId = db.insert(info.name, null, values);
		} else {
			db.update(info.name, values, TableInfo.ID + "=?", new String[] { String.valueOf(mId) });
		}
	}

	void setRowId(long id) {
		mId = id;
	}
}
