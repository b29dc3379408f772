// Stand-in for ActiveAndroid, written for this app (its own code, not the library's).
package com.activeandroid;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * The table of a Model class, read from its annotations: table name, @Column fields,
 * CREATE TABLE statement; turns objects into ContentValues and cursor rows into objects.
 * Used by Model and by the query classes.
 */
public final class TableInfo {

	static final String ID = "Id";

	private static final Map<Class<?>, TableInfo> INFOS = new HashMap<Class<?>, TableInfo>();

	final String name;
	private final Class<? extends Model> mType;
	private final List<Field> mFields = new ArrayList<Field>();
	private final List<String> mColumns = new ArrayList<String>();
	private final String mCreateSql;

	private TableInfo(Class<? extends Model> type) {
		mType = type;
		name = type.getAnnotation(Table.class).name();
		// The CREATE TABLE statement only runs when the table is first used, through database(),
		// rather than for every model when ActiveAndroid opens the database.
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name)
				.append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				Column column = f.getAnnotation(Column.class);
				if (column == null) {
					continue;
				}
				f.setAccessible(true);
				mFields.add(f);
				mColumns.add(column.name());
				sql.append(", ").append(column.name()).append(' ').append(sqlType(f.getType()));
			}
		}
		mCreateSql = sql.append(')').toString();
	}

	public static synchronized TableInfo of(Class<? extends Model> type) {
		TableInfo info = INFOS.get(type);
		if (info == null) {
			info = new TableInfo(type);
			INFOS.put(type, info);
		}
		return info;
	}

	public String getName() {
		return name;
	}

	/** The app's database, with this table created in it. */
	public SQLiteDatabase database() {
		return ActiveAndroid.database(name, mCreateSql);
	}

	/** Reads every row of the cursor into a new object of this table's class. */
	@SuppressWarnings("unchecked")
	public <T extends Model> List<T> load(Cursor cursor) {
		List<T> list = new ArrayList<T>();
		try {
			Constructor<? extends Model> constructor = mType.getDeclaredConstructor();
			constructor.setAccessible(true);
			int idIndex = cursor.getColumnIndex(ID);
			while (cursor.moveToNext()) {
				Model model = constructor.newInstance();
				model.setRowId(cursor.getLong(idIndex));
				for (int i = 0; i < mFields.size(); i++) {
					readField(model, mFields.get(i), cursor, cursor.getColumnIndex(mColumns.get(i)));
				}
				list.add((T) model);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException("cannot load " + mType.getName(), e);
		}
		return list;
	}

	ContentValues values(Model model) {
		ContentValues values = new ContentValues();
		try {
			for (int i = 0; i < mFields.size(); i++) {
				String column = mColumns.get(i);
				Object v = mFields.get(i).get(model);
				if (v == null) {
					values.putNull(column);
				} else if (v instanceof String) {
					values.put(column, (String) v);
				} else if (v instanceof Boolean) {
					values.put(column, ((Boolean) v) ? 1 : 0);
				} else if (v instanceof Float || v instanceof Double) {
					values.put(column, ((Number) v).doubleValue());
				} else {
					values.put(column, ((Number) v).longValue());
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return values;
	}

	private static void readField(Model model, Field f, Cursor cursor, int i) throws IllegalAccessException {
		Class<?> t = f.getType();
		if (cursor.isNull(i)) {
			if (!t.isPrimitive()) {
				f.set(model, null);
			}
			return;
		}
		Object v;
		if (t == String.class) {
			v = cursor.getString(i);
		} else if (t == int.class || t == Integer.class) {
			v = cursor.getInt(i);
		} else if (t == long.class || t == Long.class) {
			v = cursor.getLong(i);
		} else if (t == float.class || t == Float.class) {
			v = cursor.getFloat(i);
		} else if (t == double.class || t == Double.class) {
			v = cursor.getDouble(i);
		} else if (t == boolean.class || t == Boolean.class) {
			v = cursor.getInt(i) != 0;
		} else if (t == byte.class || t == Byte.class) {
			v = (byte) cursor.getInt(i);
		} else {
			v = cursor.getShort(i);
		}
		f.set(model, v);
	}

	private static String sqlType(Class<?> t) {
		if (t == String.class) {
			return "TEXT";
		}
		if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
			return "REAL";
		}
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class
				|| t == boolean.class || t == Boolean.class || t == byte.class || t == Byte.class
				|| t == short.class || t == Short.class) {
			return "INTEGER";
		}
		// Only strings, the numeric primitives, booleans and their boxes become columns here. Any
		// other field type, such as an enum or a reference to another Model, fails when the table
		// is first described, whereas ActiveAndroid stores such fields through its type
		// serializers.
		throw new IllegalArgumentException("unsupported column type " + t.getName());
	}
}
