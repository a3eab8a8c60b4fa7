package app.core

/** A monthly gift's new amount was kept but resuming the paused subscription failed ([cause]). */
class DonationResumeException(cause: Throwable) : Exception(cause.message, cause)
