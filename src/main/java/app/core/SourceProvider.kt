/*
 * Declares one contract: anything that can hand out a ProvidedSource when asked.
 */
package app.core

interface SourceProvider {

    fun getSource(): ProvidedSource
}
