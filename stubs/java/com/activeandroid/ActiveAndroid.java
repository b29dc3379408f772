// Stand-in for ActiveAndroid, written for this app (its own code, not the library's).
package com.activeandroid;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Holds the app's one SQLite database (in the app's database dir) and its transactions.
 * SQLiteDatabase is thread-safe, so queries may run on any thread.
 */
public final class ActiveAndroid {

	private static final String DB_NAME = "stock.db";

	/** The open database with the tables already created in it; replaced as a whole. */
	private static volatile Store sStore;

	private ActiveAndroid() {
	}

	/**
	 * Opens (or creates) the database for this context. A context with another database
	 * dir (a new application, e.g. the next Robolectric test) gets a fresh database.
	 */
	public static synchronized void initialize(Context context) {
		String path = context.getDatabasePath(DB_NAME).getPath();
		Store old = sStore;
		if (old != null && old.db.isOpen() && path.equals(old.db.getPath())) {
			return;
		}
		sStore = new Store(context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null));
		if (old != null) {
			old.db.close();
		}
	}

	public static SQLiteDatabase getDatabase() {
		return sStore.db;
	}

	public static void beginTransaction() {
		getDatabase().beginTransaction();
	}

	public static void setTransactionSuccessful() {
		getDatabase().setTransactionSuccessful();
	}

	public static void endTransaction() {
		getDatabase().endTransaction();
	}

	/**
	 * Returns the database after making sure the table exists in it. CREATE TABLE IF NOT EXISTS
	 * is idempotent and SQLite serializes it, so two threads creating the same table is harmless;
	 * no Java lock is held around the SQL, which could deadlock against another thread's open
	 * transaction. The set of created tables itself is synchronized.
	 */
	static SQLiteDatabase database(String table, String createSql) {
		Store store = sStore;
		if (!store.tables.contains(table)) {
			store.db.execSQL(createSql);
			store.tables.add(table);
		}
		return store.db;
	}

	private static final class Store {
		final SQLiteDatabase db;
		final Set<String> tables = Collections.synchronizedSet(new HashSet<String>());

		Store(SQLiteDatabase db) {
			this.db = db;
		}
	}
}
