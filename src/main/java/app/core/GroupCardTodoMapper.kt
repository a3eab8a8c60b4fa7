package app.core

import com.beltelix.app.wedevotebible.model.GroupCardTodo
import com.beltelix.app.wedevotebible.model.GroupCardTodoType

object GroupCardTodoMapper {
    fun mapTodos(todos: List<GroupCardTodo>): List<CardRow> {
        return todos.mapNotNull { todo ->
            when (todo.type) {
                // Only a positive count yields a row; its id and name fields are left empty.
                GroupCardTodoType.PendingRequests ->
                    if (todo.count > 0) CardRow(todo.type, TodoAction.Review, todo.count, "", "") else null

                // Count is fixed at zero; a row needs a non-empty practiceId.
                GroupCardTodoType.JoinGroupPractice ->
                    if (todo.practiceId.isNotEmpty())
                        CardRow(todo.type, TodoAction.JoinPractice, 0, todo.practiceId, todo.frameName)
                    else null
            }
        }
    }
}
