/*
 * Declares a text-message connection client with connect, send and close, plus setters for
 * message, status, close-state and failure callbacks.
 */
package app.core

interface SocketClient {
    fun connect()                   // 连接服务器
    fun send(msg: String)           // 发送字符串消息
    fun close()                     // 关闭连接

    // 以下函数用于设置回调函数
    fun setMessageListener(listener: (String) -> Unit)
    fun setStatusListener(listener: (String) -> Unit)
    fun setCloseListener(listener: (ConnectionState) -> Unit)
    fun setFailureListener(listener: (Throwable) -> Unit)
}
