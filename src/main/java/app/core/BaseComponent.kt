/*
 * Declares an open component that adds nothing to DefaultBase.
 */
package app.core

open class BaseComponent : DefaultBase()
