/*
 * Immutable snapshot of three clock readings, with equality, hashing and text over all three.
 */
package app.core;

public final class StartupTime extends StartupTimeSnapshot {
  public final long epochMillis;
  public final long elapsedRealtime;
  public final long uptimeMillis;

  public StartupTime(long epochMillis, long elapsedRealtime, long uptimeMillis) {
    this.epochMillis = epochMillis;
    this.elapsedRealtime = elapsedRealtime;
    this.uptimeMillis = uptimeMillis;
  }

  @Override
  public long getElapsedRealtime() {
    return elapsedRealtime;
  }

  @Override
  public long getEpochMillis() {
    return epochMillis;
  }

  @Override
  public long getUptimeMillis() {
    return uptimeMillis;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any StartupTimeSnapshot with the same three values is equal, whatever its concrete class.
    if (o instanceof StartupTimeSnapshot) {
      StartupTimeSnapshot that = (StartupTimeSnapshot) o;
      if (epochMillis == that.getEpochMillis()
          && elapsedRealtime == that.getElapsedRealtime()
          && uptimeMillis == that.getUptimeMillis()) {
        return true;
      }
    }
    return false;
  }

  @Override
  public int hashCode() {
    long epoch = epochMillis;
    long elapsed = elapsedRealtime;
    long uptime = uptimeMillis;
    // Each long is folded to an int by XORing its high and low halves, then mixed in with the
    // multiplier 1000003. For example, an epochMillis of (1L << 32) | 5 folds to 1 ^ 5 = 4.
    return (((int) (epoch ^ epoch >>> 32) ^ 1000003) * 1000003 ^ (int) (elapsed ^ elapsed >>> 32)) * 1000003
        ^ (int) (uptime >>> 32 ^ uptime);
  }

  @Override
  public String toString() {
    return "StartupTime{epochMillis=" + epochMillis + ", elapsedRealtime=" + elapsedRealtime
        + ", uptimeMillis=" + uptimeMillis + "}";
  }
}
