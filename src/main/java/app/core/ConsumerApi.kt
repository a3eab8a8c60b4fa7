/*
 * Declares the suspend network operations for consumers: looking up, refreshing and verifying a
 * session, signing up, sharing, creating and fetching payment details, link account sessions,
 * consent and incentives. All fourteen calls take ApiRequest.Options, and most are keyed by a
 * consumer session client secret. Some return their answer wrapped in Result, while the others
 * return the model type directly, so callers read outcomes in two ways.
 */
package app.core

import com.stripe.android.core.networking.ApiRequest
import com.stripe.android.model.AttachConsumerToLinkAccountSession
import com.stripe.android.model.ConsumerPaymentDetails
import com.stripe.android.model.ConsumerPaymentDetailsCreateParams
import com.stripe.android.model.ConsumerSession
import com.stripe.android.model.ConsumerSessionLookup
import com.stripe.android.model.ConsumerSessionRefresh
import com.stripe.android.model.ConsumerSessionSignup
import com.stripe.android.model.LinkAccountSession
import com.stripe.android.model.SharePaymentDetails
import com.stripe.android.model.UpdateAvailableIncentives
import java.util.Locale

internal interface ConsumerApi {

    /**
     * Returns a Result; extraParams is a separate non-null map passed alongside the named fields,
     * while expectedPaymentMethodType, billingPhone and requestSurface may be null.
     */
    suspend fun sharePaymentDetails(
        consumerSessionClientSecret: String,
        paymentDetailsId: String,
        expectedPaymentMethodType: String?,
        billingPhone: String?,
        requestSurface: String?,
        requestOptions: ApiRequest.Options,
        extraParams: Map<String, Any?>,
    ): Result<SharePaymentDetails>

    /**
     * Requires a non-null requestSurface and sessionId, always takes the
     * doNotLogConsumerFunnelEvent flag, and returns ConsumerSessionLookup directly rather than a
     * Result.
     */
    suspend fun lookupConsumer(
        email: String,
        linkAuthIntentId: String?,
        requestSurface: String,
        sessionId: String,
        doNotLogConsumerFunnelEvent: Boolean,
        supportedVerificationTypes: List<String>?,
        requestOptions: ApiRequest.Options,
        customerId: String?,
    ): ConsumerSessionLookup

    /**
     * Unlike lookupConsumer, sessionId is nullable here and there is no
     * doNotLogConsumerFunnelEvent flag; it adds emailSource, verificationToken, appId and
     * linkAuthTokenClientSecret, all optional.
     */
    suspend fun lookupConsumerSession(
        email: String,
        emailSource: EmailSource?,
        linkAuthIntentId: String?,
        requestSurface: String,
        verificationToken: String?,
        appId: String?,
        supportedVerificationTypes: List<String>?,
        requestOptions: ApiRequest.Options,
        sessionId: String?,
        customerId: String?,
        linkAuthTokenClientSecret: String?,
    ): ConsumerSessionLookup

    suspend fun refreshConsumerSession(
        appId: String?,
        consumerSessionClientSecret: String,
        supportedVerificationTypes: List<String>?,
        requestSurface: String?,
        requestOptions: ApiRequest.Options,
    ): ConsumerSessionRefresh

    /**
     * isResendSmsCode defaults to false, so callers that omit it make the plain, non-resend
     * request; customEmailType and connectionsMerchantName may be null.
     */
    suspend fun startConsumerVerification(
        consumerSessionClientSecret: String,
        locale: Locale?,
        requestSurface: String?,
        type: VerificationType,
        customEmailType: CustomEmailType?,
        connectionsMerchantName: String?,
        requestOptions: ApiRequest.Options,
        isResendSmsCode: Boolean = false,
    ): ConsumerSession

    /**
     * consentGranted is nullable, so a code can be confirmed without stating consent, unlike
     * updateConsent, where consent is required.
     */
    suspend fun confirmVerification(
        consumerSessionClientSecret: String,
        verificationCode: String,
        requestSurface: String?,
        type: VerificationType,
        consentGranted: Boolean?,
        requestOptions: ApiRequest.Options,
    ): ConsumerSession

    suspend fun createPaymentDetails(
        consumerSessionClientSecret: String,
        paymentDetailsCreateParams: ConsumerPaymentDetailsCreateParams,
        requestSurface: String?,
        requestOptions: ApiRequest.Options,
    ): Result<ConsumerPaymentDetails>

    /**
     * Beyond the secret, id, surface and options, it takes only customerEphemeralKey, which may be
     * null.
     */
    suspend fun getPaymentDetails(
        consumerSessionClientSecret: String,
        paymentMethodId: String,
        requestSurface: String?,
        requestOptions: ApiRequest.Options,
        customerEphemeralKey: String?,
    ): Result<ConsumerPaymentDetails>

    /**
     * Same arguments and return type as signUp.
     */
    suspend fun signUpConsumer(
        params: ConsumerSignUpParams,
        requestOptions: ApiRequest.Options,
    ): Result<ConsumerSessionSignup>

    suspend fun createLinkAccountSession(
        consumerSessionClientSecret: String,
        intentToken: String?,
        linkMode: LinkMode?,
        requestSurface: String?,
        requestOptions: ApiRequest.Options,
    ): Result<LinkAccountSession>

    suspend fun attachConsumerToLinkAccountSession(
        consumerSessionClientSecret: String,
        clientSecret: String,
        requestSurface: String?,
        requestOptions: ApiRequest.Options,
    ): AttachConsumerToLinkAccountSession

    /**
     * Same signature as signUpConsumer.
     */
    suspend fun signUp(
        params: ConsumerSignUpParams,
        requestOptions: ApiRequest.Options,
    ): Result<ConsumerSessionSignup>

    /**
     * The Result carries Unit, so success returns no data.
     */
    suspend fun updateConsent(
        consumerSessionClientSecret: String,
        consentGranted: Boolean,
        requestSurface: String?,
        requestOptions: ApiRequest.Options,
    ): Result<Unit>

    /**
     * Unlike the other client-secret calls, this one also needs a non-null sessionId and
     * paymentDetailsId.
     */
    suspend fun updateAvailableIncentives(
        sessionId: String,
        paymentDetailsId: String,
        consumerSessionClientSecret: String,
        requestSurface: String?,
        requestOptions: ApiRequest.Options,
    ): Result<UpdateAvailableIncentives>
}
