/*
 * Pairs the accounts that were read with per-product read failures; any failure sets
 * hasReadErrors.
 */
package com.beltelix.app.wedevotebible.model

class SsoAccountListResult(
    val accounts: List<SsoAccountEntity>,
    val failures: Map<SsoProduct, AuthError>
) {
    val hasReadErrors: Boolean
        get() = failures.isNotEmpty()
}
