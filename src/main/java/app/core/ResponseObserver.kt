package app.core

import kotlinx.coroutines.launch

/**
 * A [HttpClient] feature that allows you to intercept a response
 * and then do with it whatever you want.
 */
public class ResponseObserver(
    /**
     * A callback to be invoked with an intercepted response.
     */
    public val responseHandler: suspend (HttpResponse) -> Unit,

    /**
     * A filter that chooses which calls to intercept based on a [ClientCallData].
     * If omitted, ResponseObserver intercepts every response.
     */
    public val filter: ((ClientCallData) -> Boolean)? = null
) {
    /**
     * A companion object for the [ResponseObserver] plugin.
     */
    public companion object Plugin : HttpClientPlugin<Config, ResponseObserver> {
        /**
         * The plugin's attribute key. The key's text is the string given here, not the class name.
         */
        override val key: AttributeKey<ResponseObserver> = AttributeKey("BodyInterceptor")

        @OptIn(InternalAPI::class)
        override fun prepare(block: Config.() -> Unit): ResponseObserver {
            // Config defaults to a no-op handler and no filter, so every response is observed.
            val config = Config().apply(block)

            return ResponseObserver(
                config.responseHandler,
                config.filter
            )
        }

        @OptIn(InternalAPI::class)
        override fun install(plugin: ResponseObserver, scope: HttpClient) {
            scope.receivePipeline.intercept(HttpReceivePipeline.After) { response ->
                if (plugin.filter != null && !plugin.filter.invoke(response.call)) return@intercept

                // The body channel is split into two copies: one for the observer, one for the
                // downstream call.
                val (responseObserver, loggedResponse) =
                    response.content.split(response)

                val modifiedCall =
                    response.call.wrapWithContent(loggedResponse).response
                val modifiedResponse = response.call.wrapWithContent(responseObserver)
                    .response

                // The handler runs in its own coroutine, so the pipeline never waits for it, and
                // its exceptions never reach the caller.
                scope.launch(getResponseObserverContext()) {
                    try {
                        plugin.responseHandler.invoke(modifiedResponse)
                    } catch (ignored: Throwable) {

                    }

                    // Bytes the handler left unread are discarded, so the observer's copy does not
                    // stay unread.
                    if (!modifiedResponse.content.isClosedForRead) {
                        modifiedResponse.content.discard()
                    }
                }

                // Downstream stages receive the other copy.
                proceedWith(modifiedCall)
            }
        }
    }

    /**
     * A configuration for [ResponseObserver] plugin.
     * Allows you to specify a [responseHandler] and a [filter].
     */
    public class Config {
        /**
         * A callback to be invoked with an intercepted response.
         */
        public var responseHandler: suspend (HttpResponse) -> Unit = {}

        /**
         * A filter that chooses which calls to intercept based on a [ClientCallData].
         * If omitted, ResponseObserver intercepts every response.
         */
        public var filter: ((ClientCallData) -> Boolean)? = null
    }
}
