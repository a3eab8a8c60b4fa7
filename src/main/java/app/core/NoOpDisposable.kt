/*
 * A Holder4 whose dispose returns without doing any work.
 */
package app.core

public class NoOpDisposable(private val owner: LifecycleHolder2) : Holder4 {
  override fun dispose() {
    return
  }
}
