/*
 * Lists the verification contexts, each carrying a fixed string in value that can differ from the
 * constant's name.
 */
package com.beltelix.app.wedevotebible.model

enum class VerificationScene(val value: String) {
    RegisterAccount("register"),
    Login("login"),
    ResetPassword("password_reset"),
    PasswordUpdate("password_update"),
    EmailModify("email_modify"),
    PhoneModify("phone_modify"),
    DeviceCredentialBind("device_credential_bind")
}
