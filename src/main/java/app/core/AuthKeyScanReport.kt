/*
 * Records one key scan for a purpose: the aliases deleted, the error for each alias that failed,
 * and any overall error.
 */
package app.core

import com.beltelix.app.wedevotebible.model.AuthError
import com.beltelix.app.wedevotebible.model.AuthKeyPurpose

internal data class AuthKeyScanReport(
    val purpose: AuthKeyPurpose,
    val deletedAliases: List<String> = emptyList(),
    val failedDeletions: Map<String, AuthError> = emptyMap(),
    val error: AuthError? = null,
)
