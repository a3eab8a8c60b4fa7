/*
 * Supplies a FinancialSession built from two injected providers. Each get() reads the current
 * values of both providers and passes them to the static provide, which constructs a new session.
 * No instance is cached, so every call returns a fresh FinancialSession. The static create and
 * provide allow building the factory or a session without going through get.
 */
package app.core;

import com.stripe.android.financialconnections.FinancialConnectionsSheetConfiguration;

public final class FinancialSessionFactory implements Provider2<FinancialSession> {
    /**
     * Read on every get(), together with configurationProvider, and never cached here.
     */
    public final InjectedProvider<SessionSource> sessionProvider;

    public final InjectedProvider<FinancialConnectionsSheetConfiguration> configurationProvider;

    public FinancialSessionFactory(
            InjectedProvider<SessionSource> sessionProvider,
            InjectedProvider<FinancialConnectionsSheetConfiguration> configurationProvider) {
        this.sessionProvider = sessionProvider;
        this.configurationProvider = configurationProvider;
    }

    public static FinancialSessionFactory create(InjectedProvider<SessionSource> sessionProvider,
            InjectedProvider<FinancialConnectionsSheetConfiguration> configurationProvider) {
        return new FinancialSessionFactory(sessionProvider, configurationProvider);
    }

    /**
     * Builds the session directly from already-resolved values, with no provider lookup.
     */
    public static FinancialSession provide(SessionSource session, FinancialConnectionsSheetConfiguration configuration) {
        return new FinancialSession(session, configuration);
    }

    /**
     * The session provider is read first, then the configuration provider, and a new
     * FinancialSession is returned each time.
     */
    @Override
    public FinancialSession get() {
        return provide(sessionProvider.get(), configurationProvider.get());
    }
}
