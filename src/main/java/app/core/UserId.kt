/*
 * Wraps a user id string; as a plain class, equality is by reference.
 */
package app.core

class UserId(
    val userId: String
)
