/*
 * Form request body whose parameters are URL-encoded and turned into UTF-8 bytes once at
 * construction; length and content type are fixed then and returned unchanged.
 */
package app.core

class FormDataRequestBody(private val formData: FormParameters) : OutgoingBody.Bytes() {
    private val bytes: ByteArray =
        formData.formUrlEncode().let { str ->
            if (Charsets.UTF_8 == Charsets.UTF_8) {
                str.encodeToByteArray()
            } else {
                Charsets.UTF_8.newEncoder().encodeToByteArray(str, 0, str.length)
            }
        }

    /**
     * Derived from the cached bytes, so the reported length always matches what bytes() returns.
     */
    private val contentLength: Long = bytes.size.toLong()

    private val contentType: MimeType =
        MimeType.Presets.formUrlEncoded().withCharset(Charsets.UTF_8)

    override fun contentLength(): Long = contentLength

    override fun contentType(): MimeType = contentType

    override fun bytes(): ByteArray = bytes
}
