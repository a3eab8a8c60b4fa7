package app.core

import com.beltelix.app.wedevotebible.constants.KmmServer
import com.beltelix.app.wedevotebible.constants.SystemParameterType
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.request.bearerAuth

// The donation members of ServiceLocator: the classic donation client (as Sdk wires it: the
// environment's API server and the payment server) and the business object over it. Requests
// carry the session's access token.

private val donationApi: ClassicDonationApi by lazy {
    val http = HttpClient(OkHttp) {
        defaultRequest {
            ServiceLocator.sessionBl().getAccessToken().takeIf { it.isNotEmpty() }?.let { bearerAuth(it) }
        }
    }
    ClassicDonationApi(http, { AppEnvironmentHolder.environment.defaultServer.apiServer }) {
        donationParameter(SystemParameterType.DonationBackendUrl, "https://pay.sampleapp.example/donation", "https://pay.sampleapp-test.example/donation")
    }
}

private val donationBl: ClassicDonationBl by lazy {
    ClassicDonationBl(donationApi) {
        donationParameter(SystemParameterType.DonationServerUrl, "https://sampleapp.example/donation/mobile", "https://web.sampleapp-test.example/donation/mobile")
    }
}

/** A donation address from the system parameters; when none is set, the environment's default (moved to a local stand-in if one is set). */
private fun donationParameter(type: SystemParameterType, prod: String, test: String): String =
    ServiceLocator.settingsStore?.getSystemParameter(type).orEmpty().ifEmpty {
        KmmServer.resolveUrl(if (AppEnvironmentHolder.environment.isProdEnv) prod else test)
    }

/** The classic donate and record screens' business object. */
fun ServiceLocator.getClassicDonationBl(): ClassicDonationBl = donationBl

/** The app's settings and system parameters (set when the session layer comes up). */
fun ServiceLocator.getSystemBl(): AppSettingsStore = strings()

/** The API clients the payment helpers ask for. */
internal object DonationApiClient {
    fun donationApi(): ClassicDonationApi = donationApi
}

internal fun ServiceLocator.apiClient(): DonationApiClient = DonationApiClient
