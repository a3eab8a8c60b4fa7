/*
 * Holds two PaymentOption values and an ErrorCode summary in final fields and compares them field
 * by field; the constructor accepts null for any of the three.
 */
package app.core;

import java.util.Objects;

public final class PairedResult {
  public final PaymentOption primary;

  public final PaymentOption secondary;

  public final ErrorCode summary;

  public PairedResult(PaymentOption primaryOption, PaymentOption secondaryOption, ErrorCode summaryError) {
    primary = primaryOption;
    secondary = secondaryOption;
    summary = summaryError;
  }

  public ErrorCode getSummary() {
    return summary;
  }

  public PaymentOption getPrimary() {
    return primary;
  }

  public PaymentOption getSecondary() {
    return secondary;
  }

  public boolean isSecondaryMissing() {
    return getSecondary() == null;
  }

  @Override
  public boolean equals(Object other) {
    // instanceof is false for null, so equals(null) returns false.
    if (!(other instanceof PairedResult)) {
      return false;
    }

    PairedResult o = (PairedResult) other;
    return (Objects.equals(primary, o.getPrimary()) &&
        Objects.equals(secondary, o.getSecondary())) &&
           Objects.equals(summary, o.getSummary());
  }

  @Override
  public int hashCode() {
    // XOR of the three hashes keeps equal objects hashing equally; swapping primary and secondary
    // gives the same hash.
    return Objects.hashCode(primary) ^
           Objects.hashCode(secondary) ^
           Objects.hashCode(summary);
  }

  @Override
  public String toString() {
    // The summary is printed through getCode(), or as the text null when it is absent.
    return "[ " + primary + " , " + secondary + " : " + (summary == null ? "null" : summary.getCode()) + " ]";
  }
}
