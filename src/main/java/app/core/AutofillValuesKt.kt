/*
 * On API level 26 (O) and later, these helpers wrap toggle and text values in platform
 * AutofillValue objects. On older versions, where that class does not exist, they return null.
 */
package app.core

import android.os.Build
import android.view.autofill.AutofillValue

internal fun DefaultValues.DefaultsHolder.toggleAutofillValue(booleanValue: Boolean): DefaultValues? =
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
    PlatformAutofillValue(AutofillValue.forToggle(booleanValue))
  } else {
    null
  }

internal fun DefaultValues.DefaultsHolder.textAutofillValue(textValue: CharSequence): DefaultValues? =
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
    PlatformAutofillValue(AutofillValue.forText(textValue))
  } else {
    null
  }
