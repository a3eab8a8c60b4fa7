package app.core

import kotlin.jvm.JvmInline

/**
 * Inline holder of either a value or a failure. A failure is a [Failed]
 * instance, or a [Closed] one that carries an optional cause.
 */
@JvmInline
public value class ChannelResult<out T> @PublishedApi internal constructor(
    @PublishedApi internal val holder: Any?
) {
    /**
     * Failure without a value.
     */
    open class Failed {
        override fun toString(): String = "Failed"
    }

    /**
     * Failure caused by closing, with an optional cause.
     */
    public class Closed(@JvmField val cause: Throwable?) : Failed() {
        override fun equals(other: Any?): Boolean = other is Closed && cause == other.cause
        /**
         * A null cause hashes to 0, so this does not throw.
         */
        override fun hashCode(): Int = cause.hashCode()
        override fun toString(): String = "Closed($cause)"
    }

    /** `true` if this instance holds a value. */
    public val isSuccess: Boolean get() = holder !is Failed

    /** `true` if this instance represents a [Closed] failure. */
    public val isClosed: Boolean get() = holder is Closed

    /**
     * A success may hold null, so a null result here does not by itself mean failure; check
     * isSuccess.
     */
    @Suppress("UNCHECKED_CAST")
    public fun getOrNull(): T? = if (holder !is Failed) holder as T else null

    /**
     * Only Closed carries a cause; a plain failure and a success both give null.
     */
    public fun exceptionOrNull(): Throwable? = (holder as? Closed)?.cause

    override fun toString(): String =
        if (holder is Closed) holder.toString() else "Value($holder)"

    public companion object {
        /**
         * Every plain failure shares this one instance.
         */
        private val FAILED = Failed()
        public fun <E> success(value: E): ChannelResult<E> = ChannelResult(value)
        public fun <E> failure(): ChannelResult<E> = ChannelResult(FAILED)
        public fun <E> closed(cause: Throwable?): ChannelResult<E> = ChannelResult(Closed(cause))
    }
}
