// Stand-in for androidx.fragment.app.FragmentTransaction: records operations and runs them on its FragmentManager.
package androidx.fragment.app

class FragmentTransaction internal constructor(private val manager: FragmentManager) : FragmentManager.BackStackEntry {
    private class Op(val kind: Int, val fragment: Fragment, val containerId: Int = 0, val tag: String? = null)

    private val ops = ArrayList<Op>()
    private val undo = ArrayList<() -> Unit>()
    private var committed = false
    internal var toBackStack = false
    private var backStackName: String? = null
    internal var backStackId = -1

    /** The transition the caller asked for; fragments here change without animation. */
    var transition: Int = TRANSIT_NONE
        private set

    override val id: Int get() = backStackId
    override val name: String? get() = backStackName

    fun add(containerViewId: Int, fragment: Fragment): FragmentTransaction = add(containerViewId, fragment, null)
    fun add(containerViewId: Int, fragment: Fragment, tag: String?): FragmentTransaction = apply { ops.add(Op(ADD, fragment, containerViewId, tag)) }
    fun add(fragment: Fragment, tag: String?): FragmentTransaction = add(0, fragment, tag)
    fun replace(containerViewId: Int, fragment: Fragment): FragmentTransaction = replace(containerViewId, fragment, null)
    fun replace(containerViewId: Int, fragment: Fragment, tag: String?): FragmentTransaction = apply { ops.add(Op(REPLACE, fragment, containerViewId, tag)) }
    fun remove(fragment: Fragment): FragmentTransaction = apply { ops.add(Op(REMOVE, fragment)) }
    fun show(fragment: Fragment): FragmentTransaction = apply { ops.add(Op(SHOW, fragment)) }
    fun hide(fragment: Fragment): FragmentTransaction = apply { ops.add(Op(HIDE, fragment)) }
    fun addToBackStack(name: String?): FragmentTransaction = apply {
        toBackStack = true
        backStackName = name
    }
    fun setTransition(transit: Int): FragmentTransaction = apply { transition = transit }
    fun setReorderingAllowed(reorderingAllowed: Boolean): FragmentTransaction = this
    fun isEmpty(): Boolean = ops.isEmpty()

    fun commit(): Int = schedule(false)
    fun commitAllowingStateLoss(): Int = schedule(false)
    fun commitNow() { schedule(true) }
    fun commitNowAllowingStateLoss() { schedule(true) }

    private fun schedule(now: Boolean): Int {
        check(!committed) { "commit already called" }
        committed = true
        manager.enqueue(this, now)
        return 0
    }

    internal fun run() {
        for (op in ops) {
            val f = op.fragment
            when (op.kind) {
                ADD -> {
                    manager.addFragment(f, op.containerId, op.tag)
                    undo.add { manager.removeFragment(f) }
                }
                REPLACE -> {
                    manager.fragments.filter { it.id == op.containerId && it !== f }.forEach { old ->
                        manager.removeFragment(old)
                        undo.add { manager.addFragment(old, op.containerId, old.tag) }
                    }
                    manager.addFragment(f, op.containerId, op.tag)
                    undo.add { manager.removeFragment(f) }
                }
                REMOVE -> {
                    val id = f.id
                    val t = f.tag
                    manager.removeFragment(f)
                    undo.add { manager.addFragment(f, id, t) }
                }
                SHOW -> {
                    manager.setHidden(f, false)
                    undo.add { manager.setHidden(f, true) }
                }
                HIDE -> {
                    manager.setHidden(f, true)
                    undo.add { manager.setHidden(f, false) }
                }
            }
        }
    }

    internal fun reverse() {
        undo.asReversed().forEach { it() }
        undo.clear()
    }

    companion object {
        const val TRANSIT_NONE = 0
        const val TRANSIT_FRAGMENT_OPEN = 0x1001
        const val TRANSIT_FRAGMENT_CLOSE = 0x2002
        const val TRANSIT_FRAGMENT_FADE = 0x1003

        private const val ADD = 1
        private const val REPLACE = 2
        private const val REMOVE = 3
        private const val SHOW = 4
        private const val HIDE = 5
    }
}
