/*
 * Provider that builds a FinancialConnectionsHandler from three lazily resolved dependencies: a
 * repository, a StorageHandle and the sheet configuration. get resolves them in that order and
 * hands them to newInstance, which constructs the handler with new.
 */
package app.core;

import com.stripe.android.financialconnections.FinancialConnectionsSheetConfiguration;

public final class FinancialConnectionsFactory implements Provider2<FinancialConnectionsHandler> {

    public final Lazy<FinancialConnectionsRepository> repositoryProvider;

    public final Lazy<StorageHandle> loggerProvider;

    public final Lazy<FinancialConnectionsSheetConfiguration> configurationProvider;

    public FinancialConnectionsFactory(Lazy<FinancialConnectionsRepository> repositoryProvider,
                                       Lazy<StorageHandle> loggerProvider,
                                       Lazy<FinancialConnectionsSheetConfiguration> configurationProvider) {
        this.repositoryProvider = repositoryProvider;
        this.loggerProvider = loggerProvider;
        this.configurationProvider = configurationProvider;
    }

    @Override
    public FinancialConnectionsHandler get() {
        // Each call resolves all three providers again and returns a fresh handler, so anyone
        // needing one shared handler must keep it themselves.
        return newInstance(repositoryProvider.get(), loggerProvider.get(), configurationProvider.get());
    }

    public static FinancialConnectionsFactory create(
            Lazy<FinancialConnectionsRepository> repositoryProvider,
            Lazy<StorageHandle> loggerProvider,
            Lazy<FinancialConnectionsSheetConfiguration> configurationProvider) {
        return new FinancialConnectionsFactory(repositoryProvider, loggerProvider, configurationProvider);
    }

    /**
     * Static, so a handler can be built from values already in hand without any providers.
     */
    public static FinancialConnectionsHandler newInstance(FinancialConnectionsRepository repository,
                                  StorageHandle logger, FinancialConnectionsSheetConfiguration configuration) {
        return new FinancialConnectionsHandler(repository, logger, configuration);
    }
}
