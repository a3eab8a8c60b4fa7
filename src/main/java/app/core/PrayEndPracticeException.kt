package app.core

/** Ending or leaving a prayer practice failed (PrayRepository.prepareEndPractice / prepareLeavePractice). */
class PrayEndPracticeException(message: String, cause: Throwable? = null) : Exception(message, cause)
