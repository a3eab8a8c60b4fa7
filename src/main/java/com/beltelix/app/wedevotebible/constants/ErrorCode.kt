/*
 * Named integer error codes, spaced by tens, exposed as compile-time constants.
 */
package com.beltelix.app.wedevotebible.constants

object ErrorCode {
    const val UserNotLogin = 1000
    const val ServerNotConfigured = 1010
    const val InvalidReadSize = 1020
}
