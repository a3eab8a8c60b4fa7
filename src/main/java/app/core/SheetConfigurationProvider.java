/*
 * Provides a String built from the financial connections sheet configuration. get resolves the
 * lazy configuration, serializes it with ConfigSerializer and passes the result to
 * ComponentFactory.build.
 */
package app.core;

import com.stripe.android.financialconnections.FinancialConnectionsSheetConfiguration;

public final class SheetConfigurationProvider implements Provider2<String> {
    public final Lazy<FinancialConnectionsSheetConfiguration> configurationProvider;

    public SheetConfigurationProvider(Lazy<FinancialConnectionsSheetConfiguration> configurationProvider) {
        this.configurationProvider = configurationProvider;
    }

    public static SheetConfigurationProvider create(Lazy<FinancialConnectionsSheetConfiguration> configurationProvider) {
        return new SheetConfigurationProvider(configurationProvider);
    }

    @Override
    public String get() {
        return encode(configurationProvider.get());
    }

    /**
     * Static, so a configuration can be encoded without a provider instance.
     */
    public static String encode(FinancialConnectionsSheetConfiguration configuration) {
        return ComponentFactory.build(ConfigSerializer.INSTANCE.serialize(configuration));
    }
}
