package app.core

import com.beltelix.app.wedevotebible.model.GroupCardTodoType

/**
 * One to-do row of a group card (GroupCardTodoMapper): [count] pending requests to review, or the
 * practice [data] (its id) with its [frameName] to join.
 */
data class CardRow(
    val todoType: GroupCardTodoType,
    val type: TodoAction,
    val count: Int,
    val data: String,
    val frameName: String,
)
