/*
 * Pairs a nullable field value with a completeness flag that defaults to false.
 */
package app.core

data class FormFieldEntry(
    val value: String?,
    val isComplete: Boolean = false,
)
