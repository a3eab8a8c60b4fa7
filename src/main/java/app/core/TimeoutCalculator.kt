package app.core

/**
 * The result is in milliseconds, like the input; the three flags describe the displayed content.
 */
interface TimeoutCalculator {
   /**
    * Calculates a suggested timeout duration in milliseconds.
    *
    * @param originalTimeoutMillis The starting timeout value in milliseconds.
    * @param containsIcons Whether the content includes icons
    * @param containsText Whether the content includes text
    * @param containsControls Whether the content includes interactive controls
    */
   fun calculateTimeoutMillis(
      originalTimeoutMillis: Long,
      containsIcons: Boolean,
      containsText: Boolean,
      containsControls: Boolean,
   ): Long
}
