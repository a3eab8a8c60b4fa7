/*
 * When run, looks up the FirebaseAuth instance for the app registered under the stored name and,
 * if c() is not null, calls a(true) for a token Task, logs the start and attaches a failure
 * listener tied to this runnable.
 */
package app.core;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;

public final class TokenRefreshRunnable implements Runnable {
    public final TokenRefresher owner;
    public final String userId;

    public TokenRefreshRunnable(TokenRefresher owner, String userId) {
        this.owner = owner;
        this.userId = StringChecks.requireNotEmpty(userId);
    }

    @Override
    public final void run() {
        FirebaseAuth instance = FirebaseAuth.getInstance(AppRegistry.getByName(this.userId));
        if (instance.c() != null) {
            Task<TokenResult> task = instance.a(true);
            TokenRefresher.getLogger().debug("Token refreshing started");
            task.addOnFailureListener(new TokenRefreshFailureListener(this));
        }
    }
}
