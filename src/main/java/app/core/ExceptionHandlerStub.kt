/*
 * Implements Marker2 with a getHandler that throws NullPointerException instead of returning.
 */
package app.core

/** 不提供处理器：调用即抛出。 */
internal class ExceptionHandlerStub : Marker2 {
    override fun getHandler(): suspend (Throwable) -> Unit = throw NullPointerException()
}
