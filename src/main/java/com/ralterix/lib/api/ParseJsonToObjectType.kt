package com.ralterix.lib.api

import vendor.TypeHolder

/**
 * Subclass of TypeHolder whose type argument is fixed to Any.
 */
class ParseJsonToObjectType : TypeHolder<Any>() {
    
}
