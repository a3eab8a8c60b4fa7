/*
 * Lets a type report its validity through one isValid check.
 */
package app.core

interface Validatable {

    fun isValid(): Boolean
}
