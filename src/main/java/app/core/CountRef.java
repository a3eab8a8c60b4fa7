/*
 * Mutable, serializable int holder whose toString prints the current value.
 */
package app.core;

import java.io.Serializable;

public final class CountRef implements Serializable {
  public int value;

  @Override
  public String toString() {
    return String.valueOf(value);
  }
}
