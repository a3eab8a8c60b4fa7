/*
 * Declares a single callback that receives each AppEvent passed to it.
 */
package app.core

public interface EventListener3 {
  public fun onEvent(event: AppEvent)
}
