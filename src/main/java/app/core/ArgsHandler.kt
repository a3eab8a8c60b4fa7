/*
 * Generic contract for consuming one argument value of the given type.
 */
package app.core

interface ArgsHandler<ArgsType> {
    fun handle(args: ArgsType)
}
