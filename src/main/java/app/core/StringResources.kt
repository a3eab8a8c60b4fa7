package app.core

/** Texts of screens, by key with a built-in default, as LocalizedStrings looks them up. */
object StringResources {
    fun countryListHeaderTitle(): String = LocalizedStrings.lookup("label_choose_country_region", "选择国家和地区")
}
