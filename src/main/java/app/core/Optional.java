/*
 * Abstract present-or-absent value; absent delegates to Absent.instance, and of wraps a checked
 * non-null reference in Present.
 */
package app.core;

import java.io.Serializable;

public abstract class Optional<T> implements Serializable {

  public static <T> Optional<T> absent() {
    return Absent.instance();
  }

  public static <T> Optional<T> of(T reference) {
    return new Present<T>(CheckUtils.checkNotNull(reference));
  }

  public abstract boolean isPresent();

  public abstract T get();
}
