/*
 * Records and reads suppressed exceptions through Throwable's own methods when the runtime SDK
 * level is 19 or higher or cannot be found, and otherwise defers to the base ThrowableSupport.
 */
package app.core

open class ThrowableSuppressionStrategy : ThrowableSupport() {

    private fun sdkIsNullOrAtLeast(version: Int): Boolean {
        val sdkInt = AndroidSdk.sdkInt
        // An unknown SDK level, as when android.os.Build is absent, counts as new enough.
        return sdkInt == null || sdkInt >= version
    }

    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        if (sdkIsNullOrAtLeast(19)) {
            cause.addSuppressed(exception)
            return
        }
        super.addSuppressed(cause, exception)
    }

    override fun getSuppressed(exception: Throwable): List<Throwable> {
        if (sdkIsNullOrAtLeast(19)) {
            return exception.suppressed.asList()
        }
        return super.getSuppressed(exception)
    }

    object AndroidSdk {
        /** Best-effort runtime SDK level. Null when it cannot be resolved or is not positive. */
        @JvmField
        val sdkInt: Int? = runCatching {
            val versionClass = Class.forName("android.os.Build\$VERSION")
            // A non-Int field value becomes null, and reflection failures are caught by
            // runCatching.
            versionClass.getField("SDK_INT").get(null) as? Int
        }.getOrNull().takeIf { it != null && it > 0 }
    }
}
