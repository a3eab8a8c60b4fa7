/*
 * Supplies NativeLinkActivityContract instances for dependency injection. create wraps two
 * injected providers, and each get call reads a String and a StripeIntentProvider from them and
 * builds a new contract through newInstance, which can also be called directly with ready values.
 */
package app.core;

import com.stripe.android.link.NativeLinkActivityContract;

public final class NativeLinkActivityContractFactory implements Provider2<NativeLinkActivityContract> {
  public final InjectedProvider<String> stringProvider;
  public final InjectedProvider<StripeIntentProvider> configProvider;

  public NativeLinkActivityContractFactory(InjectedProvider<String> stringProvider, InjectedProvider<StripeIntentProvider> configProvider) {
    this.stringProvider = stringProvider;
    this.configProvider = configProvider;
  }

  public static NativeLinkActivityContractFactory create(InjectedProvider<String> stringProvider, InjectedProvider<StripeIntentProvider> configProvider) {
    return new NativeLinkActivityContractFactory(stringProvider, configProvider);
  }

  public static NativeLinkActivityContract newInstance(String value, StripeIntentProvider config) {
    return new NativeLinkActivityContract(value, config);
  }

  @Override
  public NativeLinkActivityContract get() {
    // Both providers are read on every call and no contract is cached, so each call returns a new
    // instance.
    return newInstance(this.stringProvider.get(), this.configProvider.get());
  }
}
