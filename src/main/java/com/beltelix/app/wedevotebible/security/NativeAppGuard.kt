/*
 * Loads a native library once on first use; requireCapability throws when the native check returns
 * zero.
 */
package com.beltelix.app.wedevotebible.security

object NativeAppGuard {
    init {
        System.loadLibrary("wd_secure_kmp")
    }

    fun requireCapability() {
        if (n9() == 0L) {
            throw IllegalStateException("native capability unavailable")
        }
    }

    @JvmStatic
    private external fun n9(): Long
}
