package app.core

/**
 * Identifies a repository by user id, together with a check of whether that repository is still active.
 */
data class RepoIdentity<out Repo>(
    val identifier: String,
    val repository: Repo,
    val matches: () -> Boolean
)
