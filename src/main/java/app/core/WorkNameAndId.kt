/*
 * Pairs a name with a work spec id as two strings.
 */
package app.core

class WorkNameAndId(
    val name: String,
    val workSpecId: String,
)
