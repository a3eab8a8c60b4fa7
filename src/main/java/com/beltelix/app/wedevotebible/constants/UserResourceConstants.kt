package com.beltelix.app.wedevotebible.constants

/**
 * Groups the shared constants for downloadable user resources. It holds file format versions,
 * category and type keys, edition codes, attribute keys and relative storage folders. Several
 * paths are made by joining these strings, so a folder constant and a file constant have to agree.
 */
object UserResourceConstants {
    /**
     * Each resource kind has its own file format version, so changing one does not affect the
     * others.
     */
    const val FILE_FORMAT_VERSION_DEFAULT = 1
    const val FILE_FORMAT_VERSION_BIBLE = 5
    const val FILE_FORMAT_VERSION_EPUB = 1
    const val FILE_FORMAT_VERSION_DICTIONARY = 2
    const val FILE_FORMAT_VERSION_FONT = 1
    const val FILE_FORMAT_VERSION_ORIGIN = 1

    /**
     * The strings "bible" and "originLanguage" are used both as category keys here and as type
     * keys below, so the string alone does not show which set it came from.
     */
    const val RESOURCE_CATEGORY_KEY_BIBLE = "bible"
    const val RESOURCE_CATEGORY_KEY_EPUB_COMMENTARY = "epubCommentary"
    const val RESOURCE_CATEGORY_KEY_FONT = "font"
    const val RESOURCE_CATEGORY_KEY_DICTIONARY = "dictionary"
    const val RESOURCE_CATEGORY_KEY_ORIGINAL_LANGUAGE = "originLanguage"

    object Editions {
        const val PURCHASED = 0
        const val PUBLIC = 1
        const val TRIALED = 2
        /**
         * UNKNOWN is -1 so that it cannot be mistaken for any of the real edition codes, which run
         * from 0 to 2.
         */
        const val UNKNOWN = -1
    }

    const val RESOURCE_ATTRIBUTE_KEY_LANGUAGE = "language"
    const val RESOURCE_ATTRIBUTE_KEY_REQUIRES_LOGIN = "requires_login"
    const val RESOURCE_ATTRIBUTE_BIBLE_BOOK_USFM = "bible_book_usfm"
    const val RESOURCE_ATTRIBUTE_RELATED_AUDIO_CATEGORIES = "related_audio_categories"
    const val RESOURCE_ATTRIBUTE_REMOVED = "removed"

    const val RESOURCE_TYPE_KEY_BIBLE = "bible"
    const val RESOURCE_TYPE_KEY_AUDIO = "audio"
    const val RESOURCE_TYPE_KEY_ORIGINAL_LANGUAGE = "originLanguage"
    const val RESOURCE_TYPE_KEY_EBOOK = "eBook"
    const val RESOURCE_TYPE_KEY_DICTIONARY = "dictionary"
    const val RESOURCE_TYPE_KEY_FONT = "font"
    const val RESOURCE_TYPE_KEY_PACKAGE = "package"
    const val RESOURCE_TYPE_KEY_PLAN = "plan"

    /**
     * This list holds a single entry, the epub commentary category key.
     */
    val COMMENTARY_CATEGORY_IDS = listOf(RESOURCE_CATEGORY_KEY_EPUB_COMMENTARY)

    const val RESOURCE_ATTR_DEFAULT_RESOURCE = "default_resource"
    const val RESOURCE_ATTR_AUTO_UPDATE = "auto_update"

    /**
     * Every relative folder ends in a slash, so a file name can be appended to it directly.
     */
    const val RELATIVE_USER_PATH = "Users/"
    const val RELATIVE_BIBLE_PATH = "Bibles/"
    const val RELATIVE_AUDIO_PATH = "Audios/"
    const val RELATIVE_EPUB_COMMENTARY = "Epub/commentary/"
    const val RELATIVE_DICTIONARY = "Dictionary/"
    const val RELATIVE_FONT_PATH = "Font/"
    /**
     * The origin language folder is "Dictionaries/", which is not the same folder as
     * RELATIVE_DICTIONARY's "Dictionary/".
     */
    const val RELATIVE_ORIGIN_LANGUAGE = "Dictionaries/"
    const val RELATIVE_PLAN_PATH = "Plans/"

    /**
     * This value matches RELATIVE_BIBLE_PATH + BIBLE_RESOURCE_CUNPS + WD_DB_POSTFIX, which gives
     * "Bibles/" + "cunps" + ".wd", so changing any of those three constants means updating this
     * one too.
     */
    const val RELATIVE_BIBLE_DB_NAME_CUNPS = "Bibles/cunps.wd"

    const val BIBLE_RESOURCE_CUNPS = "cunps"
    const val WD_DB_POSTFIX = ".wd"
}
