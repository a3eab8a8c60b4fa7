/*
 * Converts the Cursor's current row into one value of type T.
 */
package app.core;

import android.database.Cursor;

public interface CursorMapper<T> {
    T map(Cursor cursor);
}
