package app.core

/** Verses picked for sharing, as VerseRef builds them (text, reference, link); a plan's reading adds its plan and day. */
class BibleVerseResult : java.io.Serializable {
    @JvmField var text: String = ""
    @JvmField var reference: String = ""
    @JvmField var verseNumber: String = ""
    @JvmField var shareUrl: String = ""
    @JvmField var resourceId: String = ""
    var usfm = ""
    var planName = ""
    var planInstanceId = ""
    var dayId = ""

    val isEmpty get() = text.isEmpty()

    /** The verses with their reference below. */
    fun text(): String = if (reference.isEmpty()) text else "$text\n$reference"

    /** The verses, their reference and the link ([shareUrl] starts on a new line). */
    fun shareText(): String = text() + shareUrl
}
