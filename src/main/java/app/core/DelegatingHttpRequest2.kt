/*
 * Wraps a ClientRequest and delegates every member to it, except that getCall returns the supplied
 * call.
 */
package app.core

class DelegatingHttpRequest2(private val call: ClientCallData, private val origin: ClientRequest) : ClientRequest by origin {
    public override fun getCall(): ClientCallData = call

    override fun getResponseData(): FormHeaders = origin.getResponseData()
}
