package app.core

import kotlin.jvm.functions.Function0

/**
 * Identifies a repository by user id, together with a check of whether that repository is still active.
 */
internal data class UserDatabaseSyncIdentity<out Repo>(
    val userId: String,
    val repository: Repo,
    val isRepositoryActive: Function0<kotlin.Boolean>
)
