/*
 * Provider of SheetViewModel built from two injected providers, one for the sheet dependencies and
 * one for the financial connections sheet configuration. Each get resolves both providers and
 * passes the results to newInstance, which calls the constructor directly. The static create
 * method only wraps the two providers; no values are resolved until get is called.
 */
package app.core;

import com.stripe.android.financialconnections.FinancialConnectionsSheetConfiguration;

public final class SheetViewModelFactory implements Provider2<SheetViewModel> {
  public final InjectedProvider<SheetDependencies> dependenciesProvider;

  public final InjectedProvider<FinancialConnectionsSheetConfiguration> configurationProvider;

  public SheetViewModelFactory(InjectedProvider<SheetDependencies> dependenciesProvider,
      InjectedProvider<FinancialConnectionsSheetConfiguration> configurationProvider) {
    this.dependenciesProvider = dependenciesProvider;
    this.configurationProvider = configurationProvider;
  }

  @Override
  public SheetViewModel get() {
    // Both providers are queried again on every call, so each get returns a new view model.
    return newInstance(dependenciesProvider.get(), configurationProvider.get());
  }

  public static SheetViewModelFactory create(
      InjectedProvider<SheetDependencies> dependenciesProvider,
      InjectedProvider<FinancialConnectionsSheetConfiguration> configurationProvider) {
    return new SheetViewModelFactory(dependenciesProvider, configurationProvider);
  }

  public static SheetViewModel newInstance(SheetDependencies dependencies,
      FinancialConnectionsSheetConfiguration configuration) {
    return new SheetViewModel(dependencies, configuration);
  }
}
