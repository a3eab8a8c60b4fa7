/*
 * Injection factory that builds an EmbeddedSheetState from the single EmbeddedSheetDependencies
 * bundle; each get asks the provider for the bundle and passes it to the state constructor.
 */
package com.stripe.android.paymentelement.embedded.sheet;

import app.core.InjectedFactory;
import app.core.InjectedProvider;

public final class EmbeddedSheetStateFactory implements InjectedFactory<EmbeddedSheetState> {
    public final InjectedProvider<EmbeddedSheetGraph.Sheet.Content.EmbeddedSheetDependencies> interactorProvider;

    public EmbeddedSheetStateFactory(InjectedProvider<EmbeddedSheetGraph.Sheet.Content.EmbeddedSheetDependencies> interactorProvider) {
        this.interactorProvider = interactorProvider;
    }

    public static EmbeddedSheetStateFactory create(InjectedProvider<EmbeddedSheetGraph.Sheet.Content.EmbeddedSheetDependencies> interactorProvider) {
        return new EmbeddedSheetStateFactory(interactorProvider);
    }

    /**
     * Same construction without a provider, for callers that already hold the bundle.
     */
    public static EmbeddedSheetState newInstance(EmbeddedSheetGraph.Sheet.Content.EmbeddedSheetDependencies dependencies) {
        return new EmbeddedSheetState(dependencies);
    }

    @Override
    public EmbeddedSheetState get() {
        // The bundle is fetched again on every get; whether it is shared depends on the provider's
        // binding.
        return newInstance(interactorProvider.get());
    }
}
