package app.core

/**
 * Multi-part form data part
 */
public data class FormPart<out T : Any>(
    public val key: String,
    public val value: T,
    public val headers: Headers,
)
