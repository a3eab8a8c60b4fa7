/*
 * Declares an interface with dispose plus three other abstract functions.
 */
package a

interface f73 {
    fun b(content: dc8<in v53, in Int, rpm>)
    fun dispose()
    fun e(): Boolean
    fun u(): Boolean
}
