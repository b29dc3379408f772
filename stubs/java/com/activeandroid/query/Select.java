// Stand-in for ActiveAndroid, written for this app (its own code, not the library's).
package com.activeandroid.query;

import com.activeandroid.Model;

/** new Select().from(C)... : reads rows of C's table into new C objects. */
public final class Select {

	public <T extends Model> From<T> from(Class<T> type) {
		return new From<T>(type);
	}
}
