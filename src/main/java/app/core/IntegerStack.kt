package app.core

/** A stack of saved list states (HtmlTextParser): push with addLast, pop with removeLast. */
internal typealias IntegerStack<T> = ArrayDeque<T>
