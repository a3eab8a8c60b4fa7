package app.core

import com.stripe.android.core.networking.k

/**
 * A class for executing API requests. This also verifies that the request succeeded and if not,
 * returns a failure that describes the kind of error encountered.
 */
internal class FinancialConnectionsLiteRequestExecutor(
    private val stripeNetworkClient: StripeNetworkClient,
    private val json: Json,
    private val logger: StorageHandle,
) {
    /**
     * Executes a REST API request and returns the parsed response if successful.
     *
     * @param responseSerializer A deserialization strategy specifying the expected response type.
     *
     */
    suspend fun <Response> execute(
        request: k,
        responseSerializer: KSerializer<Response>,
    ): Result<Response> =
        executeInternal(request) { body ->
            decodeBody(responseSerializer, body)
        }

    /**
     * Executes a REST API request and decodes the response body with [decodeResponse].
     *
     * Any error is returned as a failed [Result].
     */
    private suspend fun <Response> executeInternal(
        request: k,
        decodeResponse: (body: String) -> Result<Response>,
    ): Result<Response> {
        logger.d("Executing ${request.b().c()} request to ${request.f()}")

        // Every failure, including HTTP errors and decode errors, is rethrown below wrapped in
        // RequestFailedException.
        return runCatching {
            val response = stripeNetworkClient.execute(request)
            if (response.isError) {
                // Throwing here sends the mapped error through the same wrapping as the other
                // failures.
                throw mapErrorResponse(response)
            } else {
                // A successful response with no body fails here through requireNotNull.
                decodeResponse(requireNotNull(response.body)).getOrThrow()
            }
        }.recoverCatching { cause ->
            throw RequestFailedException("Failed to execute $request", cause)
        }
    }

    private fun <Response> decodeBody(
        responseSerializer: KSerializer<Response>,
        body: String,
    ): Result<Response> {
        // Decode errors are returned rather than thrown, and getOrThrow in executeInternal
        // rethrows them.
        return runCatching {
            json.decodeFromString(responseSerializer, body)
        }
    }

    @Throws(ApiErrorException::class)
    private fun mapErrorResponse(
        response: ApiResponse<String>,
    ): Exception {
        // requestId is null when the response has no header.
        val requestId = response.header?.requestId
        val code = response.code
        // The error body is parsed before the type is chosen, so every mapped exception carries
        // it.
        val stripeError = StripeErrorParser().parse(
            ResponseBodyParser.parse(response)
        )

        return when (code) {
            // Status 202 is mapped to an invalid request error, together with 400 and 404.
            202, 400, 404 -> {
                InvalidRequestError(
                    stripeError,
                    requestId,
                    code,
                )
            }
            401 -> {
                AuthenticationError(
                    stripeError,
                    requestId,
                )
            }
            403 -> {
                PermissionError(
                    stripeError,
                    requestId,
                )
            }
            429 -> {
                RateLimitError(
                    stripeError,
                    requestId
                )
            }
            else -> {
                // Any other status becomes an ApiErrorException that carries the code.
                ApiErrorException(
                    stripeError,
                    requestId,
                    code,
                )
            }
        }
    }
}
