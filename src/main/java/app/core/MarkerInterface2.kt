package app.core

/**
 * Declares no members, so implementing it adds no behavior.
 */
internal interface MarkerInterface2 {
}
