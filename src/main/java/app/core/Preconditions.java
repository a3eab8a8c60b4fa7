/*
 * Static null checks that return the value when it is non-null and otherwise throw
 * NullPointerException, except checkNotSet, which throws IllegalStateException.
 */
package app.core;

public final class Preconditions {

  public static <T> void checkNotSet(T value, Class<T> tClass) {
    // The message uses the canonical class name, so a null String gives "java.lang.String must be
    // set".
    if (value == null) {
      throw new IllegalStateException(tClass.getCanonicalName() + " must be set");
    }
  }

  public static <T> T checkNonNullInstance(T t) {
    if (t == null) {
      throw new NullPointerException();
    }

    return t;
  }

  public static <T> T checkNotNull(T value, String message) {
    if (value == null) {
      throw new NullPointerException(message);
    }
    return value;
  }

  public static <T> T checkProvidesNotNull(T value) {
    if (value == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return value;
  }
}
