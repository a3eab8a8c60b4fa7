package app.core

/** The sign-in services the auth layer calls (biometric, SSO, saved accounts). */
typealias AuthServices = AuthApi
