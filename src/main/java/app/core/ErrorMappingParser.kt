/*
 * Wraps another response parser, DefaultResponseParser by default, and remaps its failures. A
 * forbidden error is rethrown as a new ForbiddenResponseException carrying the message of a 403
 * ErrorWithResponse. An unprocessable error becomes an ErrorWithResponse with code 422.
 */
package app.core

import com.braintreepayments.api.core.ErrorWithResponse
import java.net.HttpURLConnection

class ErrorMappingParser(
    private val baseParser: ResponseParser,
) : ResponseParser {
    constructor() : this(DefaultResponseParser())
    override fun parse(
        responseCode: Int,
        connection: HttpURLConnection,
    ): String =
        try {
            // A null result from the base parser throws a NullPointerException, which neither
            // catch branch handles.
            baseParser.parse(responseCode, connection)!!
        } catch (e: ForbiddenResponseException) {
            throw ForbiddenResponseException(ErrorWithResponse(403, e.message).message)
        } catch (e: UnprocessableResponseException) {
            throw ErrorWithResponse(422, e.message)
        }

    companion object
}
