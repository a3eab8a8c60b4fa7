/*
 * Supplies a String by taking the configuration from a Lazy and serializing it through the shared
 * ConfigSerializer instance.
 */
package app.core;

import com.stripe.android.financialconnections.FinancialConnectionsSheetConfiguration;

public final class FinancialConnectionsConfigProvider implements Provider2<String> {
    public final Lazy<FinancialConnectionsSheetConfiguration> configurationProvider;

    public FinancialConnectionsConfigProvider(Lazy<FinancialConnectionsSheetConfiguration> lazy) {
        this.configurationProvider = lazy;
    }

    public static FinancialConnectionsConfigProvider of(Lazy<FinancialConnectionsSheetConfiguration> lazy) {
        return new FinancialConnectionsConfigProvider(lazy);
    }

    public static String serializeConfiguration(FinancialConnectionsSheetConfiguration financialConnectionsSheetConfiguration) {
        return ConfigSerializer.INSTANCE.serialize(financialConnectionsSheetConfiguration);
    }

    @Override // app.core.Provider2
    public String get() {
        // Each call reads the Lazy and serializes again, because no string is cached here;
        // repeated calls repeat the serialization work.
        return serializeConfiguration(this.configurationProvider.get());
    }
}
