/*
 * Suspending request handler contract that is also given a next handler and may return any value.
 */
package app.core

interface RequestHandler2 {
    suspend fun handle(request: HandlerRequest, nextHandler: ViewRequestHandler): Any?
}
