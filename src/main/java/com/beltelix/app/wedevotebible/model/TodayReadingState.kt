package com.beltelix.app.wedevotebible.model

enum class TodayReadingState {
    Done,
    Rest,
    Todo,
    Unknown
}
