/*
 * JNA structure with a code byte followed by an error buffer, in that order; code 0 means success,
 * 1 error, 2 panic.
 */
package app.core

import com.sun.jna.Structure

@Structure.FieldOrder("code", "error_buf")
open class ResultStruct : Structure() {
  companion object

  @JvmField var code: Byte = 0
  @JvmField var error_buf = AudioTrackInfo()

  val isSuccess: Boolean
    get() = code.toInt() == 0

  val isError: Boolean
    get() = code.toInt() == 1

  val isPanic: Boolean
    get() = code.toInt() == 2
}
