package app.core

/** Texts of screens, by key with a built-in default, as LocalizedStrings looks them up. */
object StringResources {
    /** The app's name (the player notification's title). */
    val appName: String get() = LocalizedStrings.labelTextAppName
    fun countryListHeaderTitle(): String = LocalizedStrings.lookup("label_choose_country_region", "选择国家和地区")
    val saveLabel: String get() = LocalizedStrings.buttonTitleSave
    /** The symbol page's two styles. */
    val firstKey: String get() = LocalizedStrings.lookup("label_symbol_style_first", "样式一")
    val secondKey: String get() = LocalizedStrings.lookup("label_symbol_style_second", "样式二")
}
