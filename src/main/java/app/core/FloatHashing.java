/*
 * Hashes a float through Float.hashCode, which uses its bit pattern.
 */
package app.core;

public final class FloatHashing extends HashingBase {
  public static int hash(float value) {
    return Float.valueOf(value).hashCode();
  }
}
