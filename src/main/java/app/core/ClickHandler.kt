package app.core

/**
 * Holds a click callback that can be set, read and cleared.
 */
interface ClickHandler {

  /**
   * Getter and setter both required; clear is separate.
   */
  var onClickListener: () -> (Unit)

  fun clear()
}
