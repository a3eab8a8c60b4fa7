/*
 * Carries either a RequestParams value or an Exception, as sealed alternatives.
 */
package app.core

private sealed class ParamsResult {
    class Params(
        val requestParams: RequestParams,
    ) : ParamsResult()

    class Error(
        val error: Exception,
    ) : ParamsResult()
}
