/*
 * Future completed by hand: create returns an empty one, and the public setValue and setException
 * delegate to BaseFuture.
 */
package app.core;

public final class ManualFuture<V> extends BaseFuture<V> {
  public static <V> ManualFuture<V> create() {
    return new ManualFuture<>();
  }

  @Override
  public boolean setValue(V value) {
    return super.setValue(value);
  }

  @Override
  public boolean setException(Throwable throwable) {
    return super.setException(throwable);
  }
}
