package app.core

/**
 * Represents an APDU (Application Protocol Data Unit) command per ISO/IEC 7816-4.
 * Defines serialization to command bytes and parsing of the response bytes.
 *
 * @param TResponseData resulting value or object produced by parsing the response.
 */
internal abstract class ApduCommand<out TResponseData> {

    /**
     * Data bytes to be used as the body of this APDU command.
     * An `0x00` explicit `Le` is implicitly appended by [toBytes].
     */
    abstract val payload: ByteArray?

    /**
     * CLA byte indicates the class of the APDU command.
     */
    abstract val classByte: Byte
    /**
     * The INS byte indicates the specific command, e.g. `SELECT`.
     */
    abstract val instructionByte: Byte
    /**
     * The P1 and P2 parameter bytes provide any additional information, required by some commands, which is not contained in the data part.
     */
    abstract val p1: Byte
    abstract val p2: Byte

    /**
     * Human-readable description for debugging purposes.
     */
    abstract val description: String

    /**
     * Serializes this command for transmission according to ISO/IEC 7816-4.
     *
     * @return Byte array with serialized command.
     */
    @Suppress("MagicNumber")
    fun toBytes(): ByteArray {
        // A null payload yields no length byte and no data, giving a case 2 command.
        val encodedData = encodeData(
            dataLengthByte = getLength(),
            dataArray = payload,
        )

        // The trailing 0x00 Le asks the card for up to 256 response bytes. Example: CLA 00, INS
        // A4, P1 04, P2 00 with a 7-byte payload gives 4 + 1 + 7 + 1 = 13 bytes.
        return byteArrayOf(classByte, instructionByte, p1, p2) + encodedData + byteArrayOf(0x00)
    }

    /**
     * Prefixes data byte array with one byte with the data length.
     *
     * @param dataLengthByte data length to be placed in the single byte message length prefix.
     * @param dataArray the APDU message content.
     * @return data array with length byte prefix.
     */
    fun encodeData(dataLengthByte: Byte?, dataArray: ByteArray?) = if (dataLengthByte != null && dataArray != null) {
        // The length is one byte, so payloads over 255 bytes wrap when converted; toByte keeps
        // only the low 8 bits.
        byteArrayOf(dataLengthByte) + dataArray
    } else {
        // Both arguments must be non-null; otherwise nothing is emitted.
        byteArrayOf()
    }

    /**
     * Computes the payload length as a single byte.
     */
    fun getLength() = payload?.size?.toByte()

    /**
     * Parses the response returned by the reader implementation,
     * expecting the 2-byte trailing status code `90 00`, aka `9000` -> `SW_SUCCESS`.
     *
     * @param rawResponse data array from the transceive call, expected to be a TLV blob followed by the 2-byte status code.
     * @return parsed value via [parseTlv] or an exception.
     */
    internal fun parseResponse(rawResponse: ByteArray): Result<TResponseData> =
        if (rawResponse.size < 2) {
            // Fewer than two bytes cannot hold SW1 and SW2, so nothing can be parsed.
            Result.failure(ApduResult.ShortResponse())
        } else {
            // The last two bytes are the status words; everything before them is the TLV body,
            // possibly empty.
            parseIso7816ResponseSim(
                rawResponse[rawResponse.size - 2],
                rawResponse[rawResponse.size - 1],
                rawResponse.copyOfRange(0, rawResponse.size - 2),
            )
        }

    /**
     * Only 90 00 counts as success; any other status is reported without parsing the body.
     */
    private fun parseIso7816ResponseSim(sw1: Byte, sw2: Byte, tlvData: ByteArray): Result<TResponseData> = if (sw1 == 0x90.toByte() && sw2 == 0x00.toByte()) {
        // A TLV that parses but makes parseTlv return null becomes a NullData failure, not a
        // success.
        TlvParser.parseTree(tlvData).fold(
            onSuccess = { tlv -> parseTlv(tlv)?.let { Result.success(it) } ?: Result.failure(ApduResult.NullData()) },
            onFailure = { e -> Result.failure(ApduResult.ParseError(e)) },
        )
    } else {
        // The command itself is passed so the failure can name which command was rejected.
        Result.failure(ApduResult.BadStatus(this, sw1, sw2))
    }

    /**
     * Parses the parsed Tag-Length-Value (TLV) structure returned by the reader implementation.
     *
     * @param tlv mapping of tags and values parsed from the response TLV structure.
     * @return parsed value or object, typically NOT `null`.
     */
    abstract fun parseTlv(tlv: Map<String, ByteArray>): TResponseData?

    /**
     * Serializes the APDU data object, transceives it, parses the response via [parseResponse], and returns the result as a [Result].
     */
    fun transceive(transceiver: Transceiver): Result<TResponseData> =
        transceiver.transceive(toBytes())
            .let(::parseResponse)
}
