/*
 * Defines a log tag and four checks that each complete the given future with a value from
 * androidx.work.c.a and return the result of its set call; the first two only forward to the last
 * two.
 */
package app.core

val CONSTRAINT_TRACKING_TAG: String = Logger.tagWithPrefix("ConstraintTrkngWrkr")

fun isNetworkConstrained(future: ResultFuture<androidx.work.c.a>): Boolean {
    return hasNetworkConnected(future)
}

fun isNotRoaming(future: ResultFuture<androidx.work.c.a>): Boolean {
    return hasNetworkNotRoaming(future)
}

fun hasNetworkConnected(future: ResultFuture<androidx.work.c.a>): Boolean {
    return future.set(androidx.work.c.a.a())
}

fun hasNetworkNotRoaming(future: ResultFuture<androidx.work.c.a>): Boolean {
    return future.set(androidx.work.c.a.b())
}
