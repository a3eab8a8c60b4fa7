/*
 * Annotation holding a URL string. Two instances are equal, and hash the same, exactly when their
 * url strings are equal.
 */
package app.core

/**
 * Annotation that carries a URL.
 */
@TextApiMarker
class UrlAnnotation(
    val url: String
) : AnnotatedText.Annotation {
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        return other is UrlAnnotation &&
                url == other.url
    }

    override fun hashCode(): Int {
        return url.hashCode()
    }

    override fun toString(): String {
        return "UrlAnnotation(url=$url)"
    }
}
