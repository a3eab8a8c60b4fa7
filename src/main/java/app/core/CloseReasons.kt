/*
 * Defines a client-failure close reason and treats a close as abnormal when its code is unknown or
 * is the abnormal-close code.
 */
package app.core

val clientFailure = CloseReason(CloseCode.INTERNAL_ERROR, "Client failure")

val CloseReason.isAbnormal: Boolean
    get() = isAbnormalClose

val CloseReason.isAbnormalClose: Boolean
    get() {
        val t = CloseCode.byCode(code)
        return t == null || t == CloseCode.CLOSED_ABNORMALLY
    }
