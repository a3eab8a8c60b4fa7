/*
 * Matches %@ placeholders, optionally positional such as %1$@.
 */
package app.core

val formatPattern = Regex("%(\\d+\\$)?@")
