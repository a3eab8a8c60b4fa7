/*
 * Schema migration from version 3 to 4 that adds one integer column to the analytics event table.
 */
package app.core;

import androidx.sqlite.db.SupportSQLiteDatabase;

public final class VenmoInstalledMigration extends SchemaMigration {
  public VenmoInstalledMigration() {
    super(/* startVersion= */ 3, /* endVersion= */ 4);
  }

  @Override
  public void migrate(SupportSQLiteDatabase db) {
    // SQLite needs a non-null default to add a NOT NULL column, so existing rows get 0.
    db.execSQL(
        "ALTER TABLE `analytics_event` ADD COLUMN `venmo_installed` INTEGER NOT NULL DEFAULT 0");
  }
}
