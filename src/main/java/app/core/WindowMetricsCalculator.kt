package app.core

import android.content.Context

/**
 * Calculates the metrics of the application's current window.
 */
interface WindowMetricsCalculator {
    /**
     * Computes the current metrics for the window of [context].
     */
    fun computeCurrentWindowMetrics(context: Context): WindowMetrics = throw MissingImplementationError("Must override computeCurrentWindowMetrics(context) and provide an implementation.")

    companion object {
        val emptyMetrics = DefaultWindowMetricsCalculator()
        // With this identity factory, resolve returns emptyMetrics itself.
        private var factory: (WindowMetricsCalculator) -> WindowMetricsCalculator = { it }

        /**
         * Returns the calculator that [factory] produces from the default implementation.
         */
        fun resolve(): WindowMetricsCalculator {
            // The same shared default instance is passed on every call.
            return factory.invoke(emptyMetrics)
        }
    }
}
