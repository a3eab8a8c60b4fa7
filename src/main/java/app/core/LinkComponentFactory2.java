/*
 * Dependency-injection provider that builds com.stripe.android.link.c. It stores fifteen Lazy
 * handles at construction. Each get call resolves every handle and passes the values, in a fixed
 * positional order, to newInstance, which constructs a new instance per call. create is a static
 * alias for the constructor, and newInstance lets callers that already hold resolved values skip
 * the Lazy layer. When adding or removing a dependency, the field list, constructor, create,
 * newInstance and get must all change together, keeping the same position in each, because every
 * one passes arguments positionally.
 */
package app.core;

import com.stripe.android.link.LinkConfiguration;
import com.stripe.android.link.LinkLaunchMode;
import com.stripe.android.lpmfoundations.paymentmethod.PaymentMethodMetadata;
import com.stripe.android.paymentelement.confirmation.ConfirmationHandler;
import com.stripe.android.paymentsheet.analytics.EventReporter;

public final class LinkComponentFactory2 implements Provider2<com.stripe.android.link.c>  {
  public final Lazy<LinkComponentProvider> componentProvider;

  public final Lazy<ConfirmationHandler.a_2> confirmationHandlerProvider;

  public final Lazy<LinkFlowHandler.Factory> flowHandlerFactoryProvider;

  public final Lazy<LinkAccountManager> accountManagerProvider;

  public final Lazy<LinkAccountHolder> accountHolderProvider;

  public final Lazy<EventReporter> eventReporterProvider;

  public final Lazy<LinkConfiguration> linkConfigurationProvider;

  public final Lazy<PaymentMethodMetadata> paymentMethodMetadataProvider;

  public final Lazy<LinkAttestationCheck> attestationCheckProvider;

  public final Lazy<androidx.lifecycle.v> viewModelStoreOwnerProvider;

  public final Lazy<LinkLaunchArgs> launchArgsProvider;

  public final Lazy<NavigationController> navigationControllerProvider;

  public final Lazy<LinkLaunchMode> launchModeProvider;

  public final Lazy<AddressAutocompleteLauncher> autocompleteLauncherProvider;

  public final Lazy<LinkPaymentOptions.Factory> paymentOptionsFactoryProvider;

  /**
   * Only stores the handles; nothing is resolved here, so construction does no work on the
   * dependencies and cannot fail because of them.
   */
  public LinkComponentFactory2(Lazy<LinkComponentProvider> lazyLinkComponentProvider, Lazy<ConfirmationHandler.a_2> lazyConfirmationHandler, Lazy<LinkFlowHandler.Factory> lazyFlowHandlerFactory, Lazy<LinkAccountManager> lazyAccountManager, Lazy<LinkAccountHolder> lazyAccountHolder, Lazy<EventReporter> lazyEventReporter, Lazy<LinkConfiguration> lazyLinkConfiguration, Lazy<PaymentMethodMetadata> lazyPaymentMethodMetadata, Lazy<LinkAttestationCheck> lazyAttestationCheck, Lazy<androidx.lifecycle.v> lazyViewModelStoreOwner, Lazy<LinkLaunchArgs> lazyLaunchArgs, Lazy<NavigationController> lazyNavigationController, Lazy<LinkLaunchMode> lazyLaunchMode, Lazy<AddressAutocompleteLauncher> lazyAutocompleteLauncher, Lazy<LinkPaymentOptions.Factory> lazyPaymentOptionsFactory) {
    this.componentProvider = lazyLinkComponentProvider;
    this.confirmationHandlerProvider = lazyConfirmationHandler;
    this.flowHandlerFactoryProvider = lazyFlowHandlerFactory;
    this.accountManagerProvider = lazyAccountManager;
    this.accountHolderProvider = lazyAccountHolder;
    this.eventReporterProvider = lazyEventReporter;
    this.linkConfigurationProvider = lazyLinkConfiguration;
    this.paymentMethodMetadataProvider = lazyPaymentMethodMetadata;
    this.attestationCheckProvider = lazyAttestationCheck;
    this.viewModelStoreOwnerProvider = lazyViewModelStoreOwner;
    this.launchArgsProvider = lazyLaunchArgs;
    this.navigationControllerProvider = lazyNavigationController;
    this.launchModeProvider = lazyLaunchMode;
    this.autocompleteLauncherProvider = lazyAutocompleteLauncher;
    this.paymentOptionsFactoryProvider = lazyPaymentOptionsFactory;
  }

  /**
   * Same arguments and order as the constructor; it exists so generated wiring can call a static
   * method instead of new.
   */
  public static LinkComponentFactory2 create(Lazy<LinkComponentProvider> componentProvider, Lazy<ConfirmationHandler.a_2> confirmationHandlerProvider, Lazy<LinkFlowHandler.Factory> flowHandlerFactoryProvider, Lazy<LinkAccountManager> accountManagerProvider, Lazy<LinkAccountHolder> accountHolderProvider, Lazy<EventReporter> eventReporterProvider, Lazy<LinkConfiguration> linkConfigurationProvider, Lazy<PaymentMethodMetadata> paymentMethodMetadataProvider, Lazy<LinkAttestationCheck> attestationCheckProvider, Lazy<androidx.lifecycle.v> viewModelStoreOwnerProvider, Lazy<LinkLaunchArgs> launchArgsProvider, Lazy<NavigationController> navigationControllerProvider, Lazy<LinkLaunchMode> launchModeProvider, Lazy<AddressAutocompleteLauncher> autocompleteLauncherProvider, Lazy<LinkPaymentOptions.Factory> paymentOptionsFactoryProvider) {
    return new LinkComponentFactory2(componentProvider, confirmationHandlerProvider, flowHandlerFactoryProvider, accountManagerProvider, accountHolderProvider, eventReporterProvider, linkConfigurationProvider, paymentMethodMetadataProvider, attestationCheckProvider, viewModelStoreOwnerProvider, launchArgsProvider, navigationControllerProvider, launchModeProvider, autocompleteLauncherProvider, paymentOptionsFactoryProvider);
  }

  /**
   * Takes already-resolved values and constructs directly. Argument positions mirror the fields,
   * so a reordered parameter list here must be matched in get.
   */
  public static com.stripe.android.link.c newInstance(LinkComponentProvider component, ConfirmationHandler.a_2 confirmationHandler, LinkFlowHandler.Factory flowHandlerFactory, LinkAccountManager accountManager, LinkAccountHolder accountHolder, EventReporter eventReporter, LinkConfiguration linkConfiguration, PaymentMethodMetadata paymentMethodMetadata, LinkAttestationCheck attestationCheck, androidx.lifecycle.v viewModelStoreOwner, LinkLaunchArgs linkLaunchArgs, NavigationController navigationController, LinkLaunchMode linkLaunchMode, AddressAutocompleteLauncher addressAutocompleteLauncher, LinkPaymentOptions.Factory factory) {
    return new com.stripe.android.link.c(component, confirmationHandler, flowHandlerFactory, accountManager, accountHolder, eventReporter, linkConfiguration, paymentMethodMetadata, attestationCheck, viewModelStoreOwner, linkLaunchArgs, navigationController, linkLaunchMode, addressAutocompleteLauncher, factory);
  }

  @Override
  public com.stripe.android.link.c get() {
    // Resolves all fifteen handles on every call, left to right in field order, before
    // constructing anything. If one get throws, the later handles are never resolved and no
    // instance is built. Whether repeated calls see the same dependency objects depends on each
    // Lazy, since this method always creates a fresh result object.
    return newInstance(componentProvider.get(), confirmationHandlerProvider.get(), flowHandlerFactoryProvider.get(), accountManagerProvider.get(), accountHolderProvider.get(), eventReporterProvider.get(), linkConfigurationProvider.get(), paymentMethodMetadataProvider.get(), attestationCheckProvider.get(), viewModelStoreOwnerProvider.get(), launchArgsProvider.get(), navigationControllerProvider.get(), launchModeProvider.get(), autocompleteLauncherProvider.get(), paymentOptionsFactoryProvider.get());
  }
}
