/*
 * Extends Provider4 with getValue, which returns an Object.
 */
package app.core;

public interface ValueHolder2 extends Provider4 {
  Object getValue();
}
