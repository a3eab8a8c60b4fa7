/*
 * Three download priority levels, each carrying an integer value from 0 to 2.
 */
package com.beltelix.app.wedevotebible.model

enum class ResourceDownloadPriority(val value: Int) {
    Normal(0),
    Medium(1),
    High(2)
}
