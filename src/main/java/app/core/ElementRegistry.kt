/*
 * Supplies a fixed catalogue of HTTP status constants, built as a new list on every call to all().
 */
package app.core

object ElementRegistry {
    /**
     * Returns each listed constant once, in the order written from Continue to
     * InsufficientStorage, grouped as informational, success, redirection, client error and then
     * server error. Callers that search or index this list depend on that order, so new entries
     * must go in their group's place. JvmStatic lets Java callers write ElementRegistry.all()
     * directly.
     */
    @JvmStatic
    fun all(): List<HttpStatus> = listOf(
        HttpStatus.Continue, HttpStatus.SwitchingProtocols, HttpStatus.Processing, HttpStatus.OK,
        HttpStatus.Created, HttpStatus.Accepted, HttpStatus.NonAuthoritativeInformation, HttpStatus.NoContent,
        HttpStatus.ResetContent, HttpStatus.PartialContent, HttpStatus.MultiStatus, HttpStatus.MultipleChoices,
        HttpStatus.MovedPermanently, HttpStatus.Found, HttpStatus.SeeOther, HttpStatus.NotModified,
        HttpStatus.UseProxy, HttpStatus.SwitchProxy, HttpStatus.TemporaryRedirect, HttpStatus.PermanentRedirect,
        HttpStatus.BadRequest, HttpStatus.Unauthorized, HttpStatus.PaymentRequired, HttpStatus.Forbidden,
        HttpStatus.NotFound, HttpStatus.MethodNotAllowed, HttpStatus.NotAcceptable, HttpStatus.ProxyAuthenticationRequired,
        HttpStatus.RequestTimeout, HttpStatus.Conflict, HttpStatus.Gone, HttpStatus.LengthRequired,
        HttpStatus.PreconditionFailed, HttpStatus.PayloadTooLarge, HttpStatus.RequestURITooLong, HttpStatus.UnsupportedMediaType,
        HttpStatus.RequestedRangeNotSatisfiable, HttpStatus.ExpectationFailed, HttpStatus.UnprocessableEntity, HttpStatus.Locked,
        HttpStatus.FailedDependency, HttpStatus.TooEarly, HttpStatus.UpgradeRequired, HttpStatus.TooManyRequests,
        HttpStatus.RequestHeaderFieldTooLarge, HttpStatus.InternalServerError, HttpStatus.NotImplemented, HttpStatus.BadGateway,
        HttpStatus.ServiceUnavailable, HttpStatus.GatewayTimeout, HttpStatus.VersionNotSupported, HttpStatus.VariantAlsoNegotiates,
        HttpStatus.InsufficientStorage
    )
}
