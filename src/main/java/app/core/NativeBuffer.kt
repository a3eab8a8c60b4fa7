/*
 * JNA struct with an int len followed by a data pointer; NativeBufferByValue passes it by value.
 */
package app.core

import com.sun.jna.Pointer
import com.sun.jna.Structure

@Structure.FieldOrder("len", "data")
open class NativeBuffer : Structure() {
    @JvmField var len: Int = 0
    @JvmField var data: Pointer? = null

    class NativeBufferByValue : NativeBuffer(), Structure.ByValue
}
