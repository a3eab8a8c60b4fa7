/*
 * Immutable record of one group-card pending action of the given GroupCardTodoType.
 */
package com.beltelix.app.wedevotebible.model

data class GroupCardTodo(
    val type: GroupCardTodoType,
    val count: Int,
    val practiceId: String,
    val frameName: String,
)
