/*
 * Source of a String delivered asynchronously through a Play services Task.
 */
package app.core;

import com.google.android.gms.tasks.Task;

public interface TokenProvider {
    Task<String> requestToken();
}
