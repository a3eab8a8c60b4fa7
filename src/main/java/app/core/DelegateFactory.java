/*
 * Holds a provider whose real delegate is attached after construction, so this provider can be
 * handed out before the one it forwards to exists; get forwards to that delegate once it is set.
 */
package app.core;

public final class DelegateFactory<T> implements Provider2<T> {
  public InjectedProvider<T> delegate;

  public static <T> void setDelegate(
      InjectedProvider<T> scopedProvider, InjectedProvider<T> delegate) {
    // The cast throws ClassCastException if the given provider is not a DelegateFactory.
    setDelegateOnce((DelegateFactory<T>) scopedProvider, delegate);
  }

  /**
   * Binding happens once: a null delegate is rejected by checkNotNull, and a second call throws
   * IllegalStateException.
   */
  public static <T> void setDelegateOnce(DelegateFactory<T> delegateFactory, InjectedProvider<T> delegate) {
    ComponentFactory.checkNotNull(delegate);
    if (delegateFactory.delegate != null) {
      throw new IllegalStateException();
    }
    delegateFactory.delegate = delegate;
  }

  @Override
  public T get() {
    BaseProvider<T> delegate = this.delegate;
    // Calling get before a delegate is bound throws, so setDelegate must run before first use.
    if (delegate == null) {
      throw new IllegalStateException();
    }
    return delegate.get();
  }
}
