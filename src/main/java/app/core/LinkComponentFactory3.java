/*
 * Injection factory that builds a LinkComponent from seven providers. get() asks each provider for
 * its value and passes the values, in a fixed order, to newInstance, which calls the LinkComponent
 * constructor. create is the static way to build the factory, and newInstance lets callers that
 * already hold the dependencies skip the providers.
 */
package app.core;

import com.stripe.android.link.LinkConfiguration;
import com.stripe.android.link.LinkLaunchMode;

public final class LinkComponentFactory3 implements Provider2<LinkComponent> {
    /**
     * Each provider is read again on every get(), so whether dependencies are shared between
     * components depends on the providers, not on this class.
     */
    public final InjectedProvider<LinkAccountHolder> linkAccountHolderProvider;
    public final InjectedProvider<LinkConfiguration> linkConfigurationProvider;
    public final InjectedProvider<EventTracker> eventTrackerProvider;
    public final InjectedProvider<LinkRepository> linkRepositoryProvider;
    public final InjectedProvider<AccountStore> accountStoreProvider;
    public final InjectedProvider<LinkLaunchMode> launchModeProvider;
    public final InjectedProvider<ConsumerSessionService> consumerSessionServiceProvider;

    public LinkComponentFactory3(InjectedProvider<LinkAccountHolder> linkAccountHolderProvider, InjectedProvider<LinkConfiguration> linkConfigurationProvider, InjectedProvider<EventTracker> eventTrackerProvider, InjectedProvider<LinkRepository> linkRepositoryProvider, InjectedProvider<AccountStore> accountStoreProvider, InjectedProvider<LinkLaunchMode> launchModeProvider, InjectedProvider<ConsumerSessionService> consumerSessionServiceProvider) {
        this.linkAccountHolderProvider = linkAccountHolderProvider;
        this.linkConfigurationProvider = linkConfigurationProvider;
        this.eventTrackerProvider = eventTrackerProvider;
        this.linkRepositoryProvider = linkRepositoryProvider;
        this.accountStoreProvider = accountStoreProvider;
        this.launchModeProvider = launchModeProvider;
        this.consumerSessionServiceProvider = consumerSessionServiceProvider;
    }

    /**
     * Takes the providers in the same order as the constructor and only forwards them.
     */
    public static LinkComponentFactory3 create(InjectedProvider<LinkAccountHolder> linkAccountHolderProvider, InjectedProvider<LinkConfiguration> linkConfigurationProvider, InjectedProvider<EventTracker> eventTrackerProvider, InjectedProvider<LinkRepository> linkRepositoryProvider, InjectedProvider<AccountStore> accountStoreProvider, InjectedProvider<LinkLaunchMode> launchModeProvider, InjectedProvider<ConsumerSessionService> consumerSessionServiceProvider) {
        return new LinkComponentFactory3(linkAccountHolderProvider, linkConfigurationProvider, eventTrackerProvider, linkRepositoryProvider, accountStoreProvider, launchModeProvider, consumerSessionServiceProvider);
    }

    /**
     * Each call constructs a new LinkComponent; nothing is cached here.
     */
    public static LinkComponent newInstance(LinkAccountHolder linkAccountHolder, LinkConfiguration linkConfiguration, EventTracker eventTracker, LinkRepository linkRepository, AccountStore accountStore, LinkLaunchMode linkLaunchMode, ConsumerSessionService consumerSessionService) {
        return new LinkComponent(linkAccountHolder, linkConfiguration, eventTracker, linkRepository, accountStore, linkLaunchMode, consumerSessionService);
    }

    @Override
    public LinkComponent get() {
        // Providers are queried in parameter order, so any side effects of their get calls happen
        // in that order.
        return newInstance(this.linkAccountHolderProvider.get(), this.linkConfigurationProvider.get(), this.eventTrackerProvider.get(), this.linkRepositoryProvider.get(), this.accountStoreProvider.get(), this.launchModeProvider.get(), this.consumerSessionServiceProvider.get());
    }
}
