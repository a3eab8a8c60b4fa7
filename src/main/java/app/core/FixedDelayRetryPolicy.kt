package app.core

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * A retry policy that will delay by a fixed `delay`.
 *
 * @constructor Constructs a retry policy that will retry by waiting the fixed `delay` specified before making its
 * next attempt.
 *
 * @param delay The amount of time to delay before the next retry.
 */
class FixedDelayRetryPolicy(
  private val delay: Duration = 3L.toDuration(DurationUnit.SECONDS),
) : RetryPolicy {

  /**
   * Fixed delay between retries, as given by `delay`.
   *
   * @param maxRetries The max number of retries to attempt.
   * @param remainingRetries The current number of remaining retries.
   * @return The delay between retries.
   */
  override fun getDelay(
    maxRetries: Int,
    remainingRetries: Int,
  ): Duration = this.delay

  /**
   * Empty companion lets extension functions be declared on the type.
   */
  companion object
}
