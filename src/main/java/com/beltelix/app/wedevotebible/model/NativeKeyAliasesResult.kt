/*
 * Key alias listing result; success depends only on the error being null, even when no aliases are
 * returned.
 */
package com.beltelix.app.wedevotebible.model

class NativeKeyAliasesResult(
    val aliases: List<String> = emptyList(),
    val error: AuthError? = null
) {
    val isSuccess: Boolean
        get() = error == null
}
