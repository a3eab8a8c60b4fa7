/*
 * Declares an open base class that takes everything from StringUtil and adds no members of its
 * own.
 */
package app.core

open class DefaultBase : StringUtil()
