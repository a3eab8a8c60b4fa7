/*
 * Helpers for building ResolvableString values from integer ids, literals, concatenation and
 * format arguments, plus a step that resolves nested resolvable arguments against a Context.
 */
package app.core

import android.content.Context
import com.stripe.android.core.strings.ConcatenatedResolvableString
import com.stripe.android.core.strings.IdentifierResolvableString
import com.stripe.android.core.strings.ResolvableString
import com.stripe.android.core.strings.StaticResolvableString
import com.stripe.android.core.strings.transformations.TransformOperation

val Int.resolvableString: ResolvableString
    get() = IdentifierResolvableString(
        this,
        emptyList(),
        emptyList()
    )

val String.resolvableString: ResolvableString
    get() = StaticResolvableString(
        this,
        emptyList()
    )

/**
 * A null receiver becomes a static string built from the empty literal with no arguments.
 */
fun ResolvableString?.orEmpty(): ResolvableString {
    return this ?: "".resolvableString
}

fun ResolvableString.concat(other: ResolvableString): ResolvableString =
    ConcatenatedResolvableString(this, other)

/**
 * The vararg arguments are copied into a list in order; transformations must be passed by name at
 * call sites because the parameter follows the vararg.
 */
fun identifierWithArgs(
    id: Int,
    vararg formatArgs: Any?,
    transformations: List<TransformOperation> = emptyList()
): ResolvableString = IdentifierResolvableString(
    id,
    transformations,
    formatArgs.toList()
)

fun staticWithArgs(
    value: String,
    vararg formatArgs: Any?
): ResolvableString = StaticResolvableString(
    value,
    formatArgs.toList()
)

fun resolveArgs(
    context: Context,
    args: List<Any?>
): Array<Any?> {
    // Each ResolvableString argument is replaced by its p0(context) result, keeping the argument
    // itself if that is null; other arguments pass through in order.
    return args.map {
        it.let {
            (it as? ResolvableString)?.p0(context) ?: it
        }
    }.toTypedArray()
}
