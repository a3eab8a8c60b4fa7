package app.core

// 默认值为 false
val flag: StateFlag<Boolean> = Flows.stateFlagOf { false }
