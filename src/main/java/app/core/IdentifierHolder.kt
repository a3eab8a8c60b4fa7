/*
 * Wraps a single immutable Identifier value in its own holder object.
 */
package app.core

class IdentifierHolder(
    val id: Identifier,
)
