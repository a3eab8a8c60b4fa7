/*
 * A single-method contract that yields a Boolean each time get is called.
 */
package app.core

public interface Flag {
  public fun get(): Boolean
}
