/*
 * Subclasses Gson's TypeToken with Any, so each instance carries the type Any for Gson calls.
 */
package com.ralterix.lib.api

import com.google.gson.reflect.TypeToken as TypeHolder

class ParseJsonToObjectType : TypeHolder<Any>() {
    
}
