/*
 * Wraps an Extractor and forwards every call to it unchanged except init, which wraps the
 * ExtractorOutput in ExtractorOutputWrapper so all output of the inner extractor passes through
 * that wrapper.
 */
package app.core

import java.io.IOException

class ExtractorWrapper(private val extractor: Extractor) : Extractor {
    override fun seek(position: Long, timeUs: Long) {
        extractor.seek(position, timeUs)
    }

    @Throws(IOException::class)
    override fun sniff(input: ExtractorInput): Boolean {
        return extractor.sniff(input)
    }

    override fun init(output: ExtractorOutput) {
        extractor.init(ExtractorOutputWrapper(output))
    }

    @Throws(IOException::class)
    override fun read(input: ExtractorInput, seekPosition: PositionHolder): Int {
        return extractor.read(input, seekPosition)
    }

    override fun release() {
        extractor.release()
    }
}
