package app.core

object PlanSectionKeys {
    /**
     * Builds a section key from an index; for example, index 3 gives "planReader.section_3".
     */
    fun sectionKey(index: Int): String = "planReader.section_$index"
}
