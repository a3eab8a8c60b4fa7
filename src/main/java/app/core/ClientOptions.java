/*
 * Holds client settings: behaviour flags, receiver indexes, an optional config, an optional logger
 * and the executor. Defaults apply where a value is unset. The getters substitute a shared default
 * config or the platform logger for a null field.
 */
package app.core;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ClientOptions {
    /**
     * A cached pool created once and shared by every instance that keeps the default executor.
     */
    public static final ExecutorService DEFAULT_EXECUTOR = Executors.newCachedThreadPool();

    public boolean rethrowExceptions;

    public boolean ignoreIndex;

    public boolean strictChecks;

    public List<ReceiverIndex> receiverIndexes;

    public Config config;

    public Logger logger;

    public boolean logExceptions = true;

    public boolean logMissingReceivers = true;

    public boolean postExceptionEvents = true;

    public boolean postMissingReceiverEvents = true;

    public boolean includeSuperTypes = true;

    public ExecutorService executor = DEFAULT_EXECUTOR;

    public Config getConfig() {
        Config configVar = this.config;
        return configVar != null ? configVar : Config.Default.get();
    }

    public Logger getLogger() {
        Logger loggerVar = this.logger;
        if (loggerVar != null) {
            return loggerVar;
        }
        // The logger falls back to the platform default only when platform support is available;
        // otherwise the result is null.
        if (PlatformSupport.isAvailable()) {
            return PlatformSupport.get().defaultLogger;
        }
        return null;
    }
}
