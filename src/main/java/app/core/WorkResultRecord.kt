/*
 * Mutable pair of a work spec id and data, both initially null.
 */
package app.core

internal class WorkResultRecord {
    var workSpecId: String? = null
    var data: androidx.work.b? = null
}
