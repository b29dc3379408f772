// Stand-in for ActiveAndroid, written for this app (its own code, not the library's).
package com.activeandroid.query;

import com.activeandroid.Model;
import com.activeandroid.TableInfo;

/** new Update(C).set(clause, args...).where(clause, args...).execute(): updates rows of C's table. */
public final class Update {

	private final Class<? extends Model> mType;
	private String mSet;
	private String[] mSetArgs = new String[0];
	private String mWhere;
	private String[] mWhereArgs = new String[0];

	public Update(Class<? extends Model> type) {
		mType = type;
	}

	public Update set(String clause, Object... args) {
		mSet = clause;
		mSetArgs = From.toStrings(args);
		return this;
	}

	public Update where(String clause, Object... args) {
		mWhere = clause;
		mWhereArgs = From.toStrings(args);
		return this;
	}

	public void execute() {
		TableInfo info = TableInfo.of(mType);
		String sql = "UPDATE " + info.getName() + " SET " + mSet;
		if (mWhere != null) {
			sql += " WHERE " + mWhere;
		}
		String[] args = new String[mSetArgs.length + mWhereArgs.length];
		System.arraycopy(mSetArgs, 0, args, 0, mSetArgs.length);
		System.arraycopy(mWhereArgs, 0, args, mSetArgs.length, mWhereArgs.length);
		info.database().execSQL(sql, args);
	}
}
