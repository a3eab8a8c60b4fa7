/*
 * Single-field holder for a nullable resource_type_id, named in snake case.
 */
package app.core

data class SelectManualDownloadedCategories(
  val resource_type_id: String?
)
