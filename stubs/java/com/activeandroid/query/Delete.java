// Stand-in for ActiveAndroid, written for this app (its own code, not the library's).
package com.activeandroid.query;

import com.activeandroid.Model;
import com.activeandroid.TableInfo;

/** new Delete().from(C)[.where(clause, args...)].execute(): deletes rows of C's table. */
public final class Delete {

	private Class<? extends Model> mType;
	private String mWhere;
	private String[] mArgs = new String[0];

	public Delete from(Class<? extends Model> type) {
		mType = type;
		return this;
	}

	public Delete where(String clause, Object... args) {
		mWhere = clause;
		mArgs = From.toStrings(args);
		return this;
	}

	public void execute() {
		TableInfo info = TableInfo.of(mType);
		String sql = "DELETE FROM " + info.getName();
		if (mWhere != null) {
			sql += " WHERE " + mWhere;
		}
		info.database().execSQL(sql, mArgs);
	}
}
