/*
 * Resolves to StringBuilder's own member appendCodePoint, because a member beats an extension, and
 * returns that builder.
 */
package app.core

fun StringBuilder.appendCodePoint(codePoint: Int) = appendCodePoint(codePoint)
