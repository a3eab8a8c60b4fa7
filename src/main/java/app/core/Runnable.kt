package app.core

/**
 * Represents a unit of work that can be run.
 */
internal interface Runnable {
    /**
     * Within app.core this interface hides java.lang.Runnable; run takes no input and returns
     * nothing.
     */
    fun run()
}
