/*
 * Holds an ordered list of form components, which Gson serializes under "components".
 */
package com.syvinor.shake.form

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
class ShakeForm(@SerializedName("components") @Expose var components: List<ShakeFormComponent>)
