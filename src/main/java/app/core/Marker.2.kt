package app.core

/**
 * Declares no members, so implementing it only tags a type.
 */
interface Marker
