/*
 * Injection factory that gathers five collaborators (sheet context, selection state holder,
 * resource repository, payment selection holder and payment sheet dependencies) into one
 * EmbeddedSheetDependencies bundle. On each get it asks the five providers for their values in
 * declaration order and passes them to newInstance, which calls the bundle's constructor in the
 * same order. The bundle it returns is the input that EmbeddedSheetDependenciesFactory and
 * EmbeddedSheetStateFactory ask for through their own providers, so this factory sits upstream of
 * both.
 */
package com.stripe.android.paymentelement.embedded.sheet;

import app.core.InjectedFactory;
import app.core.InjectedProvider;
import app.core.PaymentSelectionHolder;
import app.core.ResourceRepository;
import app.core.SheetContext;

import com.stripe.android.paymentsheet.PaymentSheetDependencies;

public final class EmbeddedSheetInteractorFactory implements InjectedFactory<EmbeddedSheetGraph.Sheet.Content.EmbeddedSheetDependencies> {
    public final InjectedProvider<SheetContext> contextProvider;

    public final InjectedProvider<SelectionStateHolder> stateProvider;

    public final InjectedProvider<ResourceRepository> resourcesProvider;

    public final InjectedProvider<PaymentSelectionHolder> dispatcherProvider;

    /**
     * Typed as PaymentSheetDependencies even though the field is named for a view model; its value
     * goes into the bundle's fifth slot.
     */
    public final InjectedProvider<PaymentSheetDependencies> viewModelProvider;

    public EmbeddedSheetInteractorFactory(InjectedProvider<SheetContext> contextProvider,
            InjectedProvider<SelectionStateHolder> stateProvider, InjectedProvider<ResourceRepository> resourcesProvider,
            InjectedProvider<PaymentSelectionHolder> dispatcherProvider,
            InjectedProvider<PaymentSheetDependencies> viewModelProvider) {
        this.contextProvider = contextProvider;
        this.stateProvider = stateProvider;
        this.resourcesProvider = resourcesProvider;
        this.dispatcherProvider = dispatcherProvider;
        this.viewModelProvider = viewModelProvider;
    }

    /**
     * Stores the providers without calling any of them, so building the factory has no effect
     * until get runs.
     */
    public static EmbeddedSheetInteractorFactory create(
            InjectedProvider<SheetContext> contextProvider, InjectedProvider<SelectionStateHolder> stateProvider,
            InjectedProvider<ResourceRepository> resourcesProvider,
            InjectedProvider<PaymentSelectionHolder> dispatcherProvider,
            InjectedProvider<PaymentSheetDependencies> viewModelProvider) {
        return new EmbeddedSheetInteractorFactory(contextProvider, stateProvider, resourcesProvider,
                dispatcherProvider, viewModelProvider);
    }

    /**
     * Builds the bundle directly from ready values, skipping providers; the argument order must
     * match the bundle constructor's positions one for one.
     */
    public static EmbeddedSheetGraph.Sheet.Content.EmbeddedSheetDependencies newInstance(SheetContext context,
            SelectionStateHolder state, ResourceRepository resources, PaymentSelectionHolder dispatcher,
            PaymentSheetDependencies viewModel) {
        return new EmbeddedSheetGraph.Sheet.Content.EmbeddedSheetDependencies(context, state, resources, dispatcher,
                viewModel);
    }

    @Override
    public EmbeddedSheetGraph.Sheet.Content.EmbeddedSheetDependencies get() {
        // Each get calls all five providers again, so a provider that builds a new object per call
        // yields a new bundle with new members each time.
        return newInstance(contextProvider.get(), stateProvider.get(), resourcesProvider.get(),
                dispatcherProvider.get(), viewModelProvider.get());
    }
}
