/*
 * Receives a CallbackResult through its single method, onResult.
 */
package app.core;

public interface Callback {
    void onResult(CallbackResult result);
}
