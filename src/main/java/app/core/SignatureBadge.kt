package app.core

/** Signer dimension reported with a restriction (see mapStatus). */
enum class SignatureBadge {
    OFFICIAL,
    LEGACY_HD,
    UNOFFICIAL,
    UNAVAILABLE,
}
