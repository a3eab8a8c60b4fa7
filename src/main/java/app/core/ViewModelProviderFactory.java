/*
 * Provider that resolves its Lazy handle on every get and wraps the value in a new
 * LifecycleStateHolder; create and newInstance are static shortcuts for construction.
 */
package app.core;

public final class ViewModelProviderFactory implements Provider2<LifecycleStateHolder> {
  public final Lazy<androidx.lifecycle.v> provider;

  public ViewModelProviderFactory(Lazy<androidx.lifecycle.v> provider) {
    this.provider = provider;
  }

  public static ViewModelProviderFactory create(Lazy<androidx.lifecycle.v> provider) {
    return new ViewModelProviderFactory(provider);
  }

  /**
   * Skips the Lazy layer for callers that already hold the value.
   */
  public static LifecycleStateHolder newInstance(androidx.lifecycle.v viewModelStoreOwner) {
    return new LifecycleStateHolder(viewModelStoreOwner);
  }

  @Override
  public LifecycleStateHolder get() {
    return newInstance(provider.get());
  }
}
