package app.core

/** The dictionary a Strong's number is looked up in: BDAG (Greek), BHCD (Hebrew) or CBOL's Greek/Hebrew lexicon. */
enum class DictType { BDAG, BHCD, CBOL_DICT }
