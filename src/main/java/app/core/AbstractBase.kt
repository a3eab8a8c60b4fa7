/*
 * Declares an internal abstract base class that has no members of its own.
 */
package app.core

internal abstract class AbstractBase
