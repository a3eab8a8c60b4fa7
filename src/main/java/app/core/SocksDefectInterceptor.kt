package app.core

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Интерцептор для обработки дефекта SocksSocketImpl в Android 7.x.
 *
 * Этот интерцептор перехватывает NPE, соответствующие этому дефекту,
 * и преобразует их в IOException.
 */
object SocksDefectInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // Only NullPointerExceptions that match the SOCKS pattern become IOException, so callers
        // see them as network failures. All other exceptions are rethrown unchanged.
        return try {
            chain.proceed(chain.request())
        } catch (e: NullPointerException) {
            // Проверяем, соответствует ли NPE паттерну SocksSocketImpl дефекта.
            if (isSocksDefect(e)) {
                throw IOException("Failed to connect to SOCKS proxy (Android 7.x SocksSocketImpl defect)", e)
            }
            throw e
        }
    }

    /**
     * Проверяет, соответствует ли NPE паттерну SocksSocketImpl дефекта:
     * - Исключение бросается с message = "throw with null exception"
     * - Элемент стек-трейса относится к классу "java.net.SocksSocketImpl"
     */
    fun isSocksDefect(e: NullPointerException): Boolean {
        // Both conditions are required: an exact message and a class name on the stack trace. When
        // no frame is available, the result is false.
        return e.message == "throw with null exception" &&
                e.stackTrace.firstOrNull()?.className?.equals("java.net.SocksSocketImpl") == true
    }
}
