/*
 * Reports a callable signature's arity as its count of parameter types.
 */
package app.core

fun CallableSignature<*>.arity(): Int {
    return this.parameterTypes.size
}
