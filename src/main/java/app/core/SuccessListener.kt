/*
 * Callback with one method that receives a successful result; because it is a fun interface, a
 * Kotlin lambda can implement it.
 */
package app.core

fun interface SuccessListener<TResult> {
    fun onSuccess(result: TResult)
}
