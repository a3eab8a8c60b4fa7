/*
 * Returns the value if non-null, else the supplier's result; a null supplier or a null result
 * throws NullPointerException.
 */
package app.core;

import java.util.Objects;
import java.util.function.Supplier;

public final class OptionalUtils {
  public static Object getOrSupply(Object valueOrNull, Supplier orSupplier) {
    return valueOrNull != null ? valueOrNull : Objects.requireNonNull(Objects.requireNonNull(orSupplier, "supplier").get(), "supplier.get()");
  }
}
