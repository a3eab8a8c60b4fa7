/*
 * Sort orders for user records: by creation or update time, each ascending or descending.
 */
package com.beltelix.app.wedevotebible.model

enum class UserRecordsOrder {
    CreateTimeAscending,
    CreateTimeDescending,
    UpdateTimeAscending,
    UpdateTimeDescending
}
