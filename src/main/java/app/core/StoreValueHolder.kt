package app.core

/**
 * Holds a state store together with a current value and text.
 */
internal class StoreValueHolder {

    /**
     * Each holder owns its own store; value and text start null.
     */
    val store = StateStore()
    var value: Any? = null
    var text: String? = null

}
