/*
 * Wraps an AuthError as a throwable, reusing its message and cause.
 */
package com.beltelix.app.wedevotebible.model

class AuthOperationException(val error: AuthError) : Exception(error.message, error.cause)
