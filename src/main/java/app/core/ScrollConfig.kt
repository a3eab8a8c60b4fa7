/*
 * Holds two read-only flags, fixed at construction.
 */
package app.core

class ScrollConfig(val scrollToBottom: Boolean, val highlightLanguageEntry: Boolean)
