// Stand-in for Play services' GoogleSignIn entry: a client for the options, and the signed-in account read from the sign-in result.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import app.core.SignInApiException;
import app.core.SignInClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class a_2 {
    private a_2() {}

    public static SignInClient a(Activity activity, GoogleSignInOptions options) { return new SignInClient(activity, options); }

    /** No Google account answers here: the result is cancelled sign-in (status 12501) unless the Intent carries an account. */
    public static Task<GoogleSignInAccount> c(Intent data) {
        TaskCompletionSource<GoogleSignInAccount> source = new TaskCompletionSource<>();
        String id = data == null ? null : data.getStringExtra("googleSignInAccountId");
        if (id == null) source.setException(new SignInApiException(12501));
        else source.setResult(new GoogleSignInAccount(id, data.getStringExtra("googleSignInIdToken"), data.getStringExtra("googleSignInEmail"),
                data.getStringExtra("googleSignInDisplayName"), null));
        return source.getTask();
    }
}
