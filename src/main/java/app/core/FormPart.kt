package app.core
import io.ktor.http.Headers

/**
 * Multi-part form data part
 */
public data class FormPart<out T : Any>(
    public val key: String,
    public val value: T,
    public val headers: Headers,
)
