package app.core

/** The auth flow that resumes an operation after the app returns. */
internal class AuthResumeFlow(private val host: AuthHost, private val tracker: AuthFlowTracker, private val keys: AuthKeyManager)
