/*
 * Outcome of an exchange: status, optional credential, and errorCode defaulting to zero.
 */
package com.beltelix.app.wedevotebible.model

class MoExchangeResult(
    val status: MoExchangeStatus,
    val credential: MoPasswordResetCredentialEntity? = null,
    val errorCode: Int = 0,
)
