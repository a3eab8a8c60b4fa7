package com.beltelix.app.wedevotebible.constants

/**
 * The app's build environments (international and classic apps, each in production and test):
 * identifiers, keys and the servers each one talks to.
 */
enum class AppEnvironment(
    val appId: String,
    val isProdEnv: Boolean,
    private val servers: KmmServer,
    val packageNameAndroid: String,
    val packageNameIos: String,
    val appKeyAndroid: String,
    val appKeyIos: String,
    val clientIdAndroid: String,
    val clientIdIos: String,
) {
    WDBIBLEPROPROD("bible-intl", true, servers("sampleapp.example"),
        "com.ralterix.bible", "com.ralterix.bible.ios", "intl-android", "intl-ios", "intl-android-client", "intl-ios-client"),
    WDBIBLEPROTEST("bible-intl-test", false, servers("sampleapp-test.example"),
        "com.ralterix.bible.test", "com.ralterix.bible.ios.test", "intl-android-test", "intl-ios-test", "intl-android-client-test", "intl-ios-client-test"),
    WDBIBLECLASSICPROD("bible-classic", true, servers("classic.sampleapp.example"),
        "com.ralterix.bible.classic", "com.ralterix.bible.classic.ios", "classic-android", "classic-ios", "classic-android-client", "classic-ios-client"),
    WDBIBLECLASSICTEST("bible-classic-test", false, servers("classic.sampleapp-test.example"),
        "com.ralterix.bible.classic.test", "com.ralterix.bible.classic.ios.test", "classic-android-test", "classic-ios-test", "classic-android-client-test", "classic-ios-client-test");

    /** The lowest log level written: everything in test builds, information and above in production. */
    val napierLogLevel: app.core.LogPriority
        get() = if (isProdEnv) app.core.LogPriority.INFO else app.core.LogPriority.VERBOSE

    /** The servers of this environment, or the local stand-in when one is set (KmmServer.resolve). */
    val defaultServer: KmmServer
        get() = KmmServer.resolve(servers)
}

private fun servers(domain: String) = KmmServer(
    apiServer = "https://api.$domain",
    authServer = "https://auth.$domain",
    imgServer = "https://img.$domain",
    articleServer = "https://article.$domain",
    messageServer = "https://message.$domain",
    episodeServer = "https://episode.$domain",
    searchServer = "https://search.$domain",
    webSocketServer = "wss://ws.$domain",
    wdpayServer = "https://pay.$domain",
)

/** The API servers a test build may be switched to (SdkConfig.useTestServer). */
val BELTELIX_TEST_API_SERVERS: List<String> = listOf(
    "https://api.sampleapp-test.example",
    "https://api2.sampleapp-test.example",
    "https://api.classic.sampleapp-test.example",
)

/**
 * The API server of a test build: the stored override when it is one of BELTELIX_TEST_API_SERVERS
 * and no local stand-in is set, else the environment's own.
 */
fun resolveTestApiServer(env: AppEnvironment, override: String?): String {
    val server = override?.trim()?.trimEnd('/')
    if (server != null && KmmServer.localBaseUrl() == null && server in BELTELIX_TEST_API_SERVERS) return server
    return env.defaultServer.apiServer.trim().trimEnd('/')
}
