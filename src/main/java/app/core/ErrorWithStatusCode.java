/*
 * Unchecked exception with no message that carries an error status, an integer code and a time in
 * milliseconds.
 */
package app.core;

public final class ErrorWithStatusCode extends IllegalStateException {

  public final long timeInMillis;

  public final ErrorStatus status;

  public final int code;

  public ErrorWithStatusCode(ErrorStatus status, int i, long timeInMillis) {
    this.status = status;
    this.code = i;
    this.timeInMillis = timeInMillis;
  }
}
