/*
 * Adapts a receiver into a () -> Unit that calls its close() when invoked.
 */
package app.core

import app.core.shk
import kotlin.jvm.internal.FunctionReference

/** Bound reference to the receiver's close(). */
class ReceiverCloser(receiver: Any?) :
    FunctionReference(
        0, receiver, shk::class.java, "close", "close()V", 0
    ),
    kotlin.jvm.functions.Function0<kotlin.Unit> {

    /**
     * A null receiver throws NullPointerException here.
     */
    fun closeReceiver() {
        (receiver as shk?)!!.close()
    }

    override fun invoke() {
        closeReceiver()
    }
}
