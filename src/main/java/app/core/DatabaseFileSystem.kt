/*
 * Contract for path-based file and database operations: deleting, table lookup, existence and
 * readability checks, renaming, and resolving file names.
 */
package app.core

internal interface DatabaseFileSystem {
    public fun deleteDatabase(path: String)
    public fun hasTable(databasePath: String, tableName: String): Boolean
    public fun fileExists(path: String): Boolean
    public fun renameFile(sourcePath: String, destinationPath: String): Boolean
    public fun resolvePath(databaseFileName: String): String
    public fun isReadable(path: String): Boolean
}
