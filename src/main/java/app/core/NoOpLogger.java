/*
 * Logger that ignores every log and warn call, shared through one static instance and named "NOP".
 */
package app.core;

public class NoOpLogger extends BaseLogger {
    public static final NoOpLogger instance = new NoOpLogger();

    @Override
    public final void log(String message) {
    }

    @Override
    public final void warn(String message) {
    }

    @Override
    public String getName() {
        return "NOP";
    }
}
