package app.core;

/**
 * A simple callback interface that provides a single String result.
 */
public interface StringCallback {

    /**
     * Called with the resulting String.
     *
     * @param result the result of the operation.
     */
    void onResult(String result);

}
