/*
 * Two generic helpers: one returns its argument unchanged, the other returns null.
 */
package app.core;

public final class Nullables {

  public static <T> T identity(T value) {
    return value;
  }

  public static <T> T nullValue() {
    return null;
  }
}
