package app.core

/** Where a sign-in operation stands (AuthOperationState): running, or ended by finishing or by a cancel. */
enum class AuthOperationStatus {
    Active,
    Finished,
    Cancelled,
}
