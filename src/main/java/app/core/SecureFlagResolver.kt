/*
 * Turns a secure-flag policy into a flag, with Inherit following the parent's setting.
 */
package app.core

fun SecureFlagPolicy.resolveSecureFlag(
    isSecureFlagSetOnParent: Boolean,
): Boolean =
    when (this) {
        SecureFlagPolicy.SecureOff -> false
        SecureFlagPolicy.SecureOn -> true
        SecureFlagPolicy.Inherit -> isSecureFlagSetOnParent
    }
