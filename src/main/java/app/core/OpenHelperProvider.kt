/*
 * Supplies the SupportSQLiteOpenHelper used to open the underlying SQLite database.
 */
package app.core

import androidx.sqlite.db.SupportSQLiteOpenHelper

interface OpenHelperProvider {
  fun getOpenHelper(): SupportSQLiteOpenHelper
}
