/*
 * Supplies a Play Integrity StandardIntegrityManager to code that depends on this interface.
 */
package app.core

import com.google.android.play.core.integrity.StandardIntegrityManager

interface IntegrityManagerProvider {
  fun getIntegrityManager(): StandardIntegrityManager
}
