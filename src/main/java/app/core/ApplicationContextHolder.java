/*
 * Keeps the application-wide Context obtained from any Context it is given, after passing both the
 * given context and the result through Preconditions.checkNonNullInstance.
 */
package app.core;

import android.content.Context;

public final class ApplicationContextHolder {
    public final Context appContext;

    public ApplicationContextHolder(Context context) {
        Preconditions.checkNonNullInstance(context);
        Context applicationContext = context.getApplicationContext();
        Preconditions.checkNonNullInstance(applicationContext);
        this.appContext = applicationContext;
    }
}
