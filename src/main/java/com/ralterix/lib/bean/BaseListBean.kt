/*
 * Declares a generic Serializable class with no properties.
 */
package com.ralterix.lib.bean

import java.io.Serializable

class BaseListBean<T> : Serializable {
}
