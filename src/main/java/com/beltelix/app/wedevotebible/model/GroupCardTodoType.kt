package com.beltelix.app.wedevotebible.model

/**
 * Group-card pending action type.
 */
enum class GroupCardTodoType {
    /**
     * Declaration order fixes ordinal values, so reordering changes ordinal and compareTo results.
     */
    PendingRequests,
    JoinGroupPractice,
}
