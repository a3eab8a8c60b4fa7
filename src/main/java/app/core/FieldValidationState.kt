/*
 * Describes a form field's validity, change and focus state, and decides whether its error should
 * show.
 */
package app.core

import com.stripe.android.uicore.elements.x

interface FieldValidationState {
  val isValid: Boolean
  val isChanged: Boolean
  val isFocused: Boolean
  val fieldElement: x
  fun shouldShowError(
    hasFocus: Boolean,
    isValidating: Boolean
  ): Boolean
}
