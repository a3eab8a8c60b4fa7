/*
 * Wraps one nullable category name; equality and hash use only that name, and a null name hashes
 * to 0.
 */
package app.core

public data class SelectCategory(
  val category_name: String?,
) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is SelectCategory) return false
    if (category_name != other.category_name) return false
    return true
  }

  override fun hashCode(): Int {
    return category_name?.hashCode() ?: 0
  }

  override fun toString(): String {
    return "SelectCategoryNameById(category_name=$category_name)"
  }
}
