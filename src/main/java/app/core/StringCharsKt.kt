/*
 * Copies a whole string's characters into a char array at an offset; getChars is an inline alias
 * for copyChars.
 */
package app.core

public inline fun String.getChars(destination: CharArray, destinationOffset: Int = 0) {
    copyChars(destination, destinationOffset)
}

// 把整个字符串复制到 destination 的 destinationOffset 处
public fun String.copyChars(destination: CharArray, destinationOffset: Int = 0) {
    CharCopy.copy(this, destination, destinationOffset, 0, length)
}
