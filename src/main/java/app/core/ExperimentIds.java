/*
 * Value class for two byte arrays, built directly or through its Builder. Equality, hashing and
 * text all use the array contents, not references.
 */
package app.core;

import java.util.Arrays;

public final class ExperimentIds extends ExperimentIdsBase {
  public final byte[] clearBlob;

  public final byte[] encryptedBlob;

  @Override
  public byte[] getClearBlob() {
    return clearBlob;
  }

  @Override
  public byte[] getEncryptedBlob() {
    return encryptedBlob;
  }

  @Override
  public boolean equals(final Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ExperimentIdsBase) {
      final ExperimentIdsBase that = (ExperimentIdsBase) o;
      // Matches any ExperimentIdsBase by content, reading fields directly for this class and
      // getters otherwise; two null arrays compare equal.
      return Arrays.equals(this.clearBlob, that instanceof ExperimentIds
          ? ((ExperimentIds) that).clearBlob
          : that.getClearBlob())
          && Arrays.equals(this.encryptedBlob, that instanceof ExperimentIds
          ? ((ExperimentIds) that).encryptedBlob
          : that.getEncryptedBlob());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Combines both content hashes with the multiplier 1000003; a null array hashes to 0,
    // consistent with Arrays.equals treating two nulls as equal.
    return ((Arrays.hashCode(this.clearBlob) ^ 1000003) * 1000003) ^ Arrays.hashCode(this.encryptedBlob);
  }

  @Override
  public String toString() {
    return "ExperimentIds{clearBlob=" + Arrays.toString(clearBlob)
        + ", encryptedBlob=" + Arrays.toString(encryptedBlob) + "}";
  }

  public ExperimentIds(final byte[] clearBlob, final byte[] encryptedBlob) {
    // Stores the arrays without copying, so later writes to them change equality and hash.
    this.clearBlob = clearBlob;
    this.encryptedBlob = encryptedBlob;
  }

  public static final class Builder extends ExperimentIdsBase.Builder {
    public byte[] clearBlob;

    public byte[] encryptedBlob;

    @Override
    public ExperimentIdsBase.Builder setClearBlob(final byte[] clearBlob) {
      this.clearBlob = clearBlob;
      return this;
    }

    @Override
    public ExperimentIdsBase.Builder setEncryptedBlob(final byte[] encryptedBlob) {
      this.encryptedBlob = encryptedBlob;
      return this;
    }

    @Override
    public ExperimentIdsBase build() {
      // Fields that were never set are passed on as null.
      return new ExperimentIds(this.clearBlob, this.encryptedBlob);
    }
  }
}
