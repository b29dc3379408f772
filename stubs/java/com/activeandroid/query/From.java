// Stand-in for ActiveAndroid, written for this app (its own code, not the library's).
package com.activeandroid.query;

import java.util.List;

import android.database.Cursor;

import com.activeandroid.Model;
import com.activeandroid.TableInfo;

/** The select chain: where(clause, args...), orderBy, limit, then execute or executeSingle. */
public final class From<T extends Model> {

	private final Class<T> mType;
	private String mWhere;
	private String[] mArgs = new String[0];
	private String mOrderBy;
	private int mLimit = -1;

	From(Class<T> type) {
		mType = type;
	}

	/** The clause's ? placeholders are bound to the arguments, as strings. */
	public From<T> where(String clause, Object... args) {
		mWhere = clause;
		mArgs = toStrings(args);
		return this;
	}

	public From<T> orderBy(String orderBy) {
		mOrderBy = orderBy;
		return this;
	}

	public From<T> limit(int limit) {
		mLimit = limit;
		return this;
	}

	/** All matching rows; an empty list when none match. */
	public List<T> execute() {
		TableInfo info = TableInfo.of(mType);
		StringBuilder sql = new StringBuilder("SELECT * FROM ").append(info.getName());
		if (mWhere != null) {
			sql.append(" WHERE ").append(mWhere);
		}
		if (mOrderBy != null) {
			sql.append(" ORDER BY ").append(mOrderBy);
		}
		if (mLimit >= 0) {
			sql.append(" LIMIT ").append(mLimit);
		}
		Cursor cursor = info.database().rawQuery(sql.toString(), mArgs);
		try {
			return info.load(cursor);
		} finally {
			cursor.close();
		}
	}

	/** The first matching row, or null. */
	public T executeSingle() {
		mLimit = 1;
		List<T> list = execute();
		return list.isEmpty() ? null : list.get(0);
	}

	static String[] toStrings(Object[] args) {
		String[] s = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			s[i] = String.valueOf(args[i]);
		}
		return s;
	}
}
