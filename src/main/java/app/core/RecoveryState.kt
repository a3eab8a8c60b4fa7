package app.core

import kotlinx.serialization.Serializable

/** A database recovery or backup publish in progress: the database, where its files go, and the phase reached. */
@Serializable
data class RecoveryState(val path: String, val target: String, val phase: String)
