/*
 * Extension helpers that split a callable's reflected parameters by KParameter.Kind.
 */
package app.core

import kotlin.reflect.KCallable
import kotlin.reflect.KParameter

fun KCallable<*>.valueParameters(): List<KParameter> {
    return parameters.filter { it.kind == KParameter.Kind.VALUE }
}

fun KCallable<*>.extensionReceiverParameter(): KParameter? {
    // Returns null when there is no extension receiver, and also when more than one matches.
    return parameters.singleOrNull { it.kind == KParameter.Kind.EXTENSION_RECEIVER }
}

fun KCallable<*>.contextParameters(): List<KParameter> {
    return parameters.filter { it.kind == KParameter.Kind.CONTEXT }
}
