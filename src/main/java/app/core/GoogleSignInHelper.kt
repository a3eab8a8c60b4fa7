/*
 * Keeps one cached SignInClient, created from the first activity passed in and reused after that.
 * startSignIn launches the client's sign-in intent with signInRequestCode. The activity result
 * then goes to getAccountFromIntent, which returns null for other request codes. Otherwise it
 * turns the result task into an account, or into null when getResult throws SignInApiException.
 */
package app.core

import android.app.Activity
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.tasks.Task

object GoogleSignInHelper {
    private var signInClient: SignInClient? = null
    var signInRequestCode = 1000
        private set

    @JvmStatic
    fun getSignInClient(activity: Activity): SignInClient {
        if (signInClient == null) {
            val gso = GoogleSignInOptions.a_2(GoogleSignInOptions.H)
                .d(ResultCodeUtil.getClientId())
                .b()
                .a()
            signInClient = com.google.android.gms.auth.api.signin.a_2.a(activity, gso)
        }
        // Cannot be null here, because the branch above assigns it whenever it is null.
        return signInClient!!
    }

    @JvmStatic
    fun signOut(activity: Activity) {
        getSignInClient(activity).signOut()
    }

    @JvmStatic
    fun getSignedInAccount(completedTask: Task<GoogleSignInAccount>): GoogleSignInAccount? {
        return try {
            completedTask.getResult(SignInApiException::class.java)
        } catch (e: SignInApiException) {
            null
        }
    }

    @JvmStatic
    fun getAccountFromIntent(requestCode: Int, data: Intent?): GoogleSignInAccount? {
        if (requestCode == signInRequestCode) {
            val completedTask =
                com.google.android.gms.auth.api.signin.a_2.c(data)
            return getSignedInAccount(completedTask)
        }
        return null
    }

    @JvmStatic
    fun startSignIn(activity: Activity) {
        val signInIntent = getSignInClient(activity).signInIntent
        activity.startActivityForResult(signInIntent, signInRequestCode)
    }
}
