/*
 * Base class for form components. It holds a type string that Gson serializes and an id that comes
 * from IdGenerator unless one is passed in.
 */
package com.syvinor.shake.form

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.syvinor.shake.internal.utils.IdGenerator

@Keep
open class ShakeFormComponent(@SerializedName("type") @Expose val type: String,
                              val id: Int = IdGenerator.nextId())
