/*
 * Holds an access-token and refresh-token pair as one value whose equality compares both strings.
 */
package app.core

internal data class LegacyTokenMigrationKey(
    val accessToken: String,
    val refreshToken: String,
)
