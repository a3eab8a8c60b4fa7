/*
 * The companion's JVM-static identity function returns the mask unchanged.
 */
package app.core

@ValueType
class MaskHelper<T>(){
    companion object {
        @JvmStatic
        fun <T> identity(mask: Int): Int {
            return mask
        }
    }
}
