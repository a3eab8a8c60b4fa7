/*
 * Singleton provider whose get and provideState call ScopeSources.INSTANCE.newScope() on every
 * call and pass the result through ComponentFactory.create; create returns the one instance kept
 * in InstanceHolder.
 */
package app.core;

public final class ContextStateProvider implements Provider2<CoroutineScope> {

  @Override
  public CoroutineScope get() {
    return provideState();
  }

  public static ContextStateProvider create() {
    return InstanceHolder.INSTANCE;
  }

  public static CoroutineScope provideState() {
    return ComponentFactory.create(ScopeSources.INSTANCE.newScope());
  }

  public static final class InstanceHolder {
    public static final ContextStateProvider INSTANCE = new ContextStateProvider();
  }
}
