/*
 * Holds an Android DragEvent without changing it.
 */
package app.core

import android.view.DragEvent

class DragEventWrapper(val dragEvent: DragEvent)
