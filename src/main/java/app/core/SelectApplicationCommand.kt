/*
 * Builds an ISO 7816 SELECT-by-name APDU whose data is the application identifier's bytes. It
 * turns the response's TLV map into a PdolTemplate: the EMV PDOL (tag 9F38) when present and
 * non-empty, otherwise None. Equality and hashing depend only on aid.
 */
package app.core

import java.util.Locale

class SelectApplicationCommand(val aid: ApplicationId) : ApduCommand<PdolTemplate>() {
  override val cla: Byte
    get() = 0
  override val ins: Byte = 0xA4.toByte()
  /**
   * P1 04 selects by DF name; P2 00 asks for the first or only occurrence.
   */
  override val p1: Byte = 0x04.toByte()
  override val p2: Byte = 0x00.toByte()
  /**
   * Evaluated once at construction from the aid's hex form.
   */
  override val data: ByteArray = aid.hex().fromHex()
  override val description: String
    get() = "selectApplication(aid=${aid.hex().uppercase(Locale.ROOT)})"

  public override fun parseTlv(tlv: Map<String, ByteArray>): PdolTemplate {
    val pdol = tlv["9F38"]
    // An empty 9F38 value is treated the same as a missing one.
    if (pdol != null && pdol.size > 0) {
      return PdolTemplate.Available(pdol)
    }

    return PdolTemplate.None
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is SelectApplicationCommand) return false
    if (aid != other.aid) return false
    return true
  }

  override fun hashCode(): Int {
    var result = aid.hashCode()
    return result
  }

  override fun toString(): String {
    return "SelectApplicationCommand(aid=$aid)"
  }

  companion object
}
