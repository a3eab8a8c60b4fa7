package app.core

/**
 * A interface to get the packed size of an object.
 */
interface SizeProvider {

    /**
     * Returns the packed size of this object.
     *
     * @return The packed size of this object.
     */
    fun getPackedSize(): Long
}
