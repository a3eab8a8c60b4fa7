/*
 * Singleton pool: take asks the base pool's obtain for 128, and release passes the array back to
 * recycle.
 */
package app.core

object CharArrayPool : CharArrayPoolBase() {
    fun take(): CharArray {
        return super.obtain(128)
    }

    fun release(array: CharArray) {
        recycle(array)
    }
}
