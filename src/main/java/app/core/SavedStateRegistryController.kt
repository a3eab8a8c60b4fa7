/*
 * Forwards attach, restore and save calls to a wrapped SavedStateRegistryImpl and exposes a
 * provider built over that same instance. Instances come only from create.
 */
package app.core

import android.os.Bundle

class SavedStateRegistryController private constructor(
  private val controller: SavedStateRegistryImpl,
) {

  internal val provider: SavedStateRegistryProvider = SavedStateRegistryProvider(controller)

  fun performAttach() {
    controller.performAttach()
  }

  fun restoreState(savedState: Bundle?) {
    controller.performRestore(savedState)
  }

  fun saveState(outBundle: Bundle) {
    controller.performSave(outBundle)
  }

  companion object {

    @JvmStatic
    fun create(owner: SavedStateOwner): SavedStateRegistryController =
      SavedStateRegistryController(
        SavedStateRegistryImpl(owner) { addObserver(owner) },
      )

    private fun addObserver(owner: SavedStateOwner) {
      owner.lifecycle.addObserver(SavedStateAttachObserver(owner))
    }
  }
}
