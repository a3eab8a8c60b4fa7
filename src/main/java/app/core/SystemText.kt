package app.core

/** The support texts of the feedback page: where feedback mail goes and what the page says about it. */
object SystemText {
    /** The feedback address, the one the feedback text names. */
    @JvmStatic
    fun email(): String =
        Regex("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+").find(feedbackText())?.value ?: "feedback@support.example"

    @JvmStatic
    fun feedbackText(): String = LocalizedStrings.feedbackEmailDescription

    /** The backup help page: its title, the tip and the tip's text. */
    @JvmStatic
    fun titleText(): String = LocalizedStrings.backupTitle

    @JvmStatic
    fun backupTips(): String = LocalizedStrings.labelBackupLocal

    @JvmStatic
    fun backupTipsContent(): String = LocalizedStrings.labelBackupDescription
}
