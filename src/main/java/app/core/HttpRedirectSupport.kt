/*
 * Decides redirects: a status is a redirect only when its value equals one of five listed codes,
 * and only GET and HEAD are listed as redirect methods.
 */
package app.core

internal object HttpRedirectSupport {

    val redirectMethods: Set<HttpMethod> = hashSetOf(HttpMethod.Get, HttpMethod.Head)

    /**
     * Delegates directly, so both checks always agree.
     */
    fun isRedirectResponse(status: HttpStatusCode): Boolean = isRedirectCode(status)

    fun isRedirectCode(status: HttpStatusCode): Boolean =
        when (status.value) {
            HttpStatusCode.r.value,
            HttpStatusCode.j.value,
            HttpStatusCode.R.value,
            HttpStatusCode.E.value,
            HttpStatusCode.N.value -> true
            else -> false
        }

    val pluginKey: okc = ukb.a("io.ktor.client.plugins.HttpRedirect")
}
