/*
 * Declares an empty generic interface with type parameter R.
 */
package app.core

interface TransactionScope<R> {
}
