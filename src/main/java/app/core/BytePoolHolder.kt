/*
 * One shared SimplePool, built with 128, whose create() returns a new 4096-byte array.
 */
package app.core

val bytePool: ObjectPool<ByteArray> = object : SimplePool<ByteArray>(128) {
    override fun create(): ByteArray {
        return ByteArray(4096)
    }
}
