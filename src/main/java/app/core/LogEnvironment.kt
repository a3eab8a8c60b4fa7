/*
 * Enumerates logging environments, each with a fixed integer code that number() returns for
 * NumberedEnum.
 */
package app.core

public enum class LogEnvironment(
  public val code: Int,
) : NumberedEnum {
  LOG_ENVIRONMENT_UNKNOWN(0),
  // Autopush.
  LOG_ENVIRONMENT_AUTOPUSH(1),
  // Staging.
  LOG_ENVIRONMENT_STAGING(2),
  // Production.
  LOG_ENVIRONMENT_PROD(3),
  ;

  public override fun number(): Int {
    return code
  }
}
