/*
 * Provides a new FinancialSessionFetcher built from a sheet configuration and a
 * FinancialConnectionsRepository. Both inputs are held as Lazy handles and read only inside get,
 * so nothing is resolved until a fetcher is requested. Each get call reads both handles and
 * constructs a fresh fetcher. create and newInstance are static shortcuts for the constructor and
 * for building a fetcher directly.
 */
package app.core;

import com.stripe.android.financialconnections.FinancialConnectionsSheetConfiguration;

public final class ConfigurationViewModelFactory implements ProviderFactory<FinancialSessionFetcher> {
    public final Lazy<FinancialConnectionsSheetConfiguration> configurationProvider;
    public final Lazy<FinancialConnectionsRepository> sessionProvider;

    public ConfigurationViewModelFactory(Lazy<FinancialConnectionsSheetConfiguration> lazy, Lazy<FinancialConnectionsRepository> lazy2) {
        this.configurationProvider = lazy;
        this.sessionProvider = lazy2;
    }

    public static ConfigurationViewModelFactory create(Lazy<FinancialConnectionsSheetConfiguration> lazy, Lazy<FinancialConnectionsRepository> lazy2) {
        return new ConfigurationViewModelFactory(lazy, lazy2);
    }

    public static FinancialSessionFetcher newInstance(FinancialConnectionsSheetConfiguration financialConnectionsSheetConfiguration, FinancialConnectionsRepository financialConnectionsRepository) {
        return new FinancialSessionFetcher(financialConnectionsSheetConfiguration, financialConnectionsRepository);
    }

    @Override
    public FinancialSessionFetcher get() {
        // The configuration is passed first and the repository second, matching the parameter
        // order of newInstance.
        return ConfigurationViewModelFactory.newInstance((FinancialConnectionsSheetConfiguration)((Object)this.configurationProvider.get()), (FinancialConnectionsRepository)this.sessionProvider.get());
    }
}
