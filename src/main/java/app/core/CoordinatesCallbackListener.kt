/*
 * Forwards each onPositioned notification to a replaceable callback; setCallback changes the
 * target without creating a new listener.
 */
package app.core

class CoordinatesCallbackListener(
    callback: (TextLayoutResult2) -> Unit
) : Modifier2.BaseItem(), OnPositionedListener {
    private var callback: (TextLayoutResult2) -> Unit = callback

    override fun onPositioned(coordinates: TextLayoutResult2) {
        callback.invoke(coordinates)
    }
    fun setCallback(callback: (TextLayoutResult2) -> Unit) {
        this.callback = callback
    }
}
