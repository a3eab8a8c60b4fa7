/*
 * Wraps one mutable, nullable value of any type so it can be shared and reassigned.
 */
package app.core

class ValueHolder5(var value: Any?)
