package app.core;

/**
 * Checked exception that carries only a message and no cause. Callers must declare or catch it.
 */
public class AppException2 extends Exception {

    public AppException2(String detailMessage) {
        super(detailMessage);
    }
}
