/*
 * Lists session auth states; SessionAuthResult derives its flags from them.
 */
package com.beltelix.app.wedevotebible.model

enum class SessionAuthStatus {
    Succeeded,
    PasswordRequired,
    VerificationRequired,
    BindEmailRequired,
    FallbackRequired,
    Skipped,
    Cancelled,
    Failed,
    Unknown,
}
