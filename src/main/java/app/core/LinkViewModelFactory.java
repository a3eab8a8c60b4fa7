/*
 * Provides a com.stripe.android.link.f built from four Lazy dependencies. get resolves each handle
 * and passes the four values to newInstance in the order link, params, context, flowController.
 * newInstance calls d on com.stripe.android.paymentsheet.flowcontroller.e.a_5 with those values
 * and returns what ComponentFactory.requireNonNull gives back for that result. create is a static
 * shortcut for the constructor.
 */
package app.core;

public final class LinkViewModelFactory implements ProviderFactory<com.stripe.android.link.f> {
  public final Lazy<com.stripe.android.link.e> linkProvider;

  public final Lazy<LinkFeatures.Factory> paramsProvider;

  public final Lazy<LinkAccountHolder> contextProvider;

  public final Lazy<com.stripe.android.paymentsheet.flowcontroller.g> flowControllerProvider;

  public LinkViewModelFactory(
      Lazy<com.stripe.android.link.e> linkProvider,
      Lazy<LinkFeatures.Factory> paramsProvider,
      Lazy<LinkAccountHolder> contextProvider,
      Lazy<com.stripe.android.paymentsheet.flowcontroller.g> flowControllerProvider) {
    this.linkProvider = linkProvider;
    this.paramsProvider = paramsProvider;
    this.contextProvider = contextProvider;
    this.flowControllerProvider = flowControllerProvider;
  }

  public static LinkViewModelFactory create(
      Lazy<com.stripe.android.link.e> linkProvider,
      Lazy<LinkFeatures.Factory> paramsProvider,
      Lazy<LinkAccountHolder> contextProvider,
      Lazy<com.stripe.android.paymentsheet.flowcontroller.g> flowControllerProvider) {
    return new LinkViewModelFactory(linkProvider, paramsProvider, contextProvider, flowControllerProvider);
  }

  public static com.stripe.android.link.f newInstance(com.stripe.android.link.e link,
      LinkFeatures.Factory params, LinkAccountHolder context,
      com.stripe.android.paymentsheet.flowcontroller.g flowController) {
    return ComponentFactory.requireNonNull(
        com.stripe.android.paymentsheet.flowcontroller.e.a_5.d(link, params, context, flowController));
  }

  @Override
  public com.stripe.android.link.f get() {
    // All four handles are resolved on every call, in parameter order, right before the object is
    // built.
    return newInstance(linkProvider.get(), paramsProvider.get(), contextProvider.get(), flowControllerProvider.get());
  }
}
