// Stand-in for SQLCipher for Android's SQLiteDatabaseHook: called around keying a new connection.
package net.zetetic.database.sqlcipher

interface SQLiteDatabaseHook {
    fun preKey(connection: SQLiteConnection)
    fun postKey(connection: SQLiteConnection)
}
