package app.core

import android.database.Cursor
import android.os.Bundle

/**
 * Sets the given extras on a cursor.
 */
internal object CursorExtras {

    @JvmStatic
    fun applyExtras(cursor: Cursor, extras: Bundle) {
        // The property assignment calls Cursor.setExtras with the given bundle.
        cursor.extras = extras
    }
}
