package app.core

/** The writing systems the typesetting tells apart (ScriptProfiles, ScriptStyles). */
enum class ScriptBlock { ALPHABETIC, HAN, HANGUL, THAI, ARABIC, HEBREW }
