package app.core

internal object JsonPoolSizeConfig {
    /** Pool size from the system property, or `1 shl 21` if it is unset or not a number. */
    val poolSize: Int =
        try {
            // A missing property or a non-numeric value falls back to 1 shl 21, which is 2097152.
            System.getProperty("kotlinx.serialization.json.pool.size")?.toIntOrNull()
                ?: (1 shl 21)
        } catch (e: Throwable) {
            // Reading system properties can throw, for example a SecurityException; that also
            // falls back to the default.
            1 shl 21
        }
}
