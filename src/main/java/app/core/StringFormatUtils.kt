package app.core

/** The text-format helpers (percent, numbers, keyword highlights) stand in SearchKeys; this is their other name. */
typealias StringFormatUtils = SearchKeys
