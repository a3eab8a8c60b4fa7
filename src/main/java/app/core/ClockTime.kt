package app.core

import java.time.DateTimeException
import java.time.ZoneOffset
import kotlinx.datetime.UtcOffset

/*
 * Builds a timezone offset from hours, minutes, and seconds.
 * @throws [IllegalArgumentException] if the provided components represent invalid value.
 */
fun ZoneOffset(
  hours: Int? = null,
  minutes: Int? = null,
  seconds: Int? = null,
): UtcOffset = try {
  when {
    hours != null -> UtcOffset(
      ZoneOffset.ofHoursMinutesSeconds(
        hours,
        minutes ?: 0,
        seconds ?: 0,
      )
    )

    // Minutes alone are split into hours and remainder: 90 gives 1h 30m, and -90 gives -1h -30m,
    // so both parts keep one sign.
    minutes != null -> UtcOffset(
      ZoneOffset.ofHoursMinutesSeconds(
        minutes / 60,
        minutes % 60,
        seconds ?: 0,
      )
    )

    else -> UtcOffset(
      ZoneOffset.ofTotalSeconds(
        seconds ?: 0
      )
    )
  }
} catch (e: DateTimeException) {
  // Out-of-range or mixed-sign components surface as IllegalArgumentException.
  throw IllegalArgumentException(e)
}
