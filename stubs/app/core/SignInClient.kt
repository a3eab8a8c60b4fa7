// Stand-in for Play services' Google sign-in client: its sign-in screen Intent and sign-out (no Google account here).
package app.core

import android.app.Activity
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignInOptions

class SignInClient(private val activity: Activity, val options: GoogleSignInOptions) {
    val signInIntent: Intent get() = Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").setPackage("com.google.android.gms")

    fun signOut() {}
}

/** Stand-in for Play services' ApiException: a failed call with its status code. */
class SignInApiException(val statusCode: Int) : Exception("status $statusCode")
