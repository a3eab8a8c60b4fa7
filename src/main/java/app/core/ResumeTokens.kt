/*
 * Holds a single shared WrappedSymbol labelled RESUME_TOKEN as a singleton.
 */
package app.core

internal object ResumeTokens {
    val resumeToken = WrappedSymbol("RESUME_TOKEN")
}
