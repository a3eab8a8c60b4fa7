/*
 * Pairs an error code with a nonce, where only code zero counts as success.
 */
package com.beltelix.app.wedevotebible.model

data class TokenNonceResult(
    val errorCode: Int,
    val nonce: String
) {
    val isSuccess: Boolean
        get() = errorCode == 0
}
