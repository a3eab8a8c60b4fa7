package app.core

/**
 * PDOL (Processing Data Object List) template.
 */
internal sealed interface PdolTemplate {
    /**
     * No PDOL data is available.
     */
    data object None : PdolTemplate

    /** PDOL data that is available. */
    data class Available(
        val data: ByteArray
    ) : PdolTemplate {
        /**
         * Arrays compare by reference by default, so contents are compared instead.
         */
        override fun equals(other: Any?) = other is Available && data.contentEquals(other.data)

        /**
         * Must stay consistent with equals, hashing array contents.
         */
        override fun hashCode() = data.contentHashCode()
    }
}
