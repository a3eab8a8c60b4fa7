/*
 * Builds a Dictionary by passing the given paths to createSearchEngine.
 */
package app.core

fun createDictionary(dictionaryPaths: DictionaryPaths): Dictionary = createSearchEngine(dictionaryPaths)
