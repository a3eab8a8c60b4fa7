package app.core

/** The wall clock the SDK stamps records with. */
object Clock {
    /** Epoch milliseconds. */
    fun now(): Long = System.currentTimeMillis()

    fun nowSeconds(): Long = now() / 1000

    fun nowMillis(): Long = now()
}
