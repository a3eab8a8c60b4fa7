package app.core

import app.cash.sqldelight.db.SqlDriver

/** Opens a copied database file (a backup candidate) and hands it to a check; the copy is closed afterwards. */
internal class DatabaseSnapshotter(private val opener: SqlCipherDatabaseOpener) {
    fun snapshot(path: String, check: (SqlDriver) -> Unit) {
        val driver = opener.openEncryptedDatabase(path, null, false)
        try {
            check(driver)
        } finally {
            driver.close()
        }
    }
}
