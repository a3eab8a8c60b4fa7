package app.core

/**
 * Runs a guard check and turns every way it can fail into a false result.
 */
object GuardRunner {
    /**
     * Runs [guard]; returns true only when it returns normally. Anything it throws, Errors
     * included (UnsatisfiedLinkError when the native library is missing, ExceptionInInitializerError
     * from a failing static initializer, NoClassDefFoundError on a later touch of that class), is
     * handed to [onFailure] and the result is false.
     */
    @JvmStatic
    fun runGuarded(guard: () -> Unit, onFailure: (Throwable) -> Unit): Boolean {
        return try {
            guard()
            true
        } catch (error: Throwable) {
            try {
                onFailure(error)
            } catch (ignored: Throwable) {
                // A failing report never turns a failed guard into a pass.
            }
            false
        }
    }
}
