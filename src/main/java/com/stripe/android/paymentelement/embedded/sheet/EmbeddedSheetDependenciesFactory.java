/*
 * Injection factory for EmbeddedSheetHandler. It holds four providers and, on each get, asks each
 * one for its value and passes the four values to the handler constructor. newInstance is the same
 * construction without providers, for callers that already hold the values. The parameter order
 * (launch mode, dependencies, repository, args) is the same in the fields, constructor, create and
 * newInstance, so adding a dependency means changing every list in step.
 */
package com.stripe.android.paymentelement.embedded.sheet;

import app.core.EmbeddedRepository;
import app.core.InjectedFactory;
import app.core.InjectedProvider;

import com.stripe.android.paymentelement.embedded.EmbeddedLaunchMode;

public final class EmbeddedSheetDependenciesFactory implements InjectedFactory<EmbeddedSheetHandler> {
    public final InjectedProvider<EmbeddedLaunchMode> launchModeProvider;

    /**
     * Supplies the EmbeddedSheetDependencies bundle built by EmbeddedSheetInteractorFactory when
     * that factory is the binding behind it.
     */
    public final InjectedProvider<EmbeddedSheetGraph.Sheet.Content.EmbeddedSheetDependencies> interactorProvider;

    public final InjectedProvider<EmbeddedRepository> repositoryProvider;

    public final InjectedProvider<EmbeddedSheetArgs> argsProvider;

    public EmbeddedSheetDependenciesFactory(InjectedProvider<EmbeddedLaunchMode> launchModeProvider,
            InjectedProvider<EmbeddedSheetGraph.Sheet.Content.EmbeddedSheetDependencies> interactorProvider,
            InjectedProvider<EmbeddedRepository> repositoryProvider, InjectedProvider<EmbeddedSheetArgs> argsProvider) {
        this.launchModeProvider = launchModeProvider;
        this.interactorProvider = interactorProvider;
        this.repositoryProvider = repositoryProvider;
        this.argsProvider = argsProvider;
    }

    /**
     * Only stores the providers; none of them is called until get.
     */
    public static EmbeddedSheetDependenciesFactory create(
            InjectedProvider<EmbeddedLaunchMode> launchModeProvider,
            InjectedProvider<EmbeddedSheetGraph.Sheet.Content.EmbeddedSheetDependencies> interactorProvider,
            InjectedProvider<EmbeddedRepository> repositoryProvider, InjectedProvider<EmbeddedSheetArgs> argsProvider) {
        return new EmbeddedSheetDependenciesFactory(launchModeProvider, interactorProvider, repositoryProvider, argsProvider);
    }

    public static EmbeddedSheetHandler newInstance(EmbeddedLaunchMode launchMode,
            EmbeddedSheetGraph.Sheet.Content.EmbeddedSheetDependencies interactor,
            EmbeddedRepository repository, EmbeddedSheetArgs args) {
        return new EmbeddedSheetHandler(launchMode, interactor, repository, args);
    }

    @Override
    public EmbeddedSheetHandler get() {
        // Calls the providers in parameter order on every get. Whether a value is new or shared
        // each time depends on each provider, not on this factory.
        return newInstance(launchModeProvider.get(), interactorProvider.get(),
                repositoryProvider.get(), argsProvider.get());
    }
}
