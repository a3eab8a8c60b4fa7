package app.core

/** One tool of the reader's bottom menu: its id, title, day and night icons, its view's id and whether it is enabled. */
class ToolMenuItem(val id: Int, title: String, icon: Int, nightIcon: Int) {
    @set:JvmName("assignTitle") var title = title
    @set:JvmName("assignIcon") var icon = icon
    @set:JvmName("assignNightIcon") var nightIcon = nightIcon
    @set:JvmName("assignEnabled") var enabled = true
    var viewId = -1

    fun setTitle(value: String) { title = value }
    fun setIcon(value: Int) { icon = value }
    fun setNightIcon(value: Int) { nightIcon = value }
    fun setEnabled(value: Boolean) { enabled = value }
}
