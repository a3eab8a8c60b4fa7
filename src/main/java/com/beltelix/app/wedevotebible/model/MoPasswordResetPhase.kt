/*
 * Stages of a password reset; MoPasswordResetState starts at Preparing by default.
 */
package com.beltelix.app.wedevotebible.model

enum class MoPasswordResetPhase {
    Preparing,
    Verifying,
    Failed,
    Verified,
    Closed,
}
