package app.core

/** Several versions read side by side (the versions picked for comparing), chapter after chapter of the version read. */
class CompareData : ChapterDataSource() {
    override val isMultiVersion get() = true
    val versions: List<String> get() = ActivityUtils.getVersionList().filterNotNull()
}
