/*
 * Carries the credential, challenge and target product instance for one signing request.
 */
package com.beltelix.app.wedevotebible.model

class SsoSignRequest(
    val credentialId: String,
    val challengeId: String,
    val challenge: String,
    val targetProduct: SsoProduct,
    val targetInstanceHash: String
)
