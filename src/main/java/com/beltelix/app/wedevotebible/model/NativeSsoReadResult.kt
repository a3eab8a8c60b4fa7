/*
 * Single-sign-on read result; it counts as success whenever there is no error, even if the entry
 * is null.
 */
package com.beltelix.app.wedevotebible.model

class NativeSsoReadResult(
    val entry: NativeSsoEntry?,
    val error: AuthError? = null
) {
    val isSuccess: Boolean
        get() = error == null
}
