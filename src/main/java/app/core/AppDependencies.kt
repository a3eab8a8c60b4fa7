package app.core

/**
 * What the platform layer (SDKBusinessPatch) reads from the business SDK without holding the Sdk:
 * the session's web socket headers. The session layer sets it when it is built; until then the
 * socket connects without a signed-in user's headers.
 */
object AppDependencies {
    @Volatile
    var webSocketHeaders: suspend () -> Map<String, String> = { emptyMap() }
}
