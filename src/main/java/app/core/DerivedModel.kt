/*
 * Declares an open subclass of BaseModel that adds no members.
 */
package app.core

open class DerivedModel : BaseModel()
