// Stand-in for androidx.fragment.app.FragmentManager: holds the added fragments and moves them along with its host.
package androidx.fragment.app

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback

class FragmentManager internal constructor(
    internal val activity: FragmentActivity,
    private val hostView: () -> View?
) {
    private enum class State { INITIALIZED, CREATED, VIEW_READY, STARTED, RESUMED, DESTROYED }

    private var state = State.INITIALIZED
    private val added = ArrayList<Fragment>()
    private val pending = ArrayList<FragmentTransaction>()
    private val backStack = ArrayList<FragmentTransaction>()
    private val handler = Handler(Looper.getMainLooper())
    private var executing = false

    val fragments: List<Fragment> get() = added.toList()
    val backStackEntryCount: Int get() = backStack.size
    private var nextBackStackId = 0

    /** Back pops the back stack while it holds entries (the host adds this to its back dispatcher). */
    internal val backCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            popBackStackImmediate()
        }
    }

    /** A transaction put on the back stack, as [getBackStackEntryAt] gives it. */
    interface BackStackEntry {
        val id: Int
        val name: String?
    }

    /** The back stack's entry at [index], 0 the oldest. */
    fun getBackStackEntryAt(index: Int): BackStackEntry = backStack[index]

    fun beginTransaction(): FragmentTransaction = FragmentTransaction(this)

    fun findFragmentByTag(tag: String?): Fragment? = added.lastOrNull { it.tag != null && it.tag == tag }
    fun findFragmentById(id: Int): Fragment? = added.lastOrNull { it.id == id }

    fun executePendingTransactions(): Boolean {
        if (executing) return false
        executing = true
        var ran = false
        try {
            while (pending.isNotEmpty()) {
                pending.removeAt(0).run()
                ran = true
            }
        } finally {
            executing = false
        }
        return ran
    }

    /** Undoes the last transaction that was added to the back stack. */
    fun popBackStack() {
        handler.post { popBackStackImmediate() }
    }

    fun popBackStackImmediate(): Boolean {
        executePendingTransactions()
        val last = backStack.removeLastOrNull() ?: return false
        last.reverse()
        backCallback.isEnabled = backStack.isNotEmpty()
        return true
    }

    internal fun enqueue(transaction: FragmentTransaction, now: Boolean) {
        if (transaction.toBackStack) {
            transaction.backStackId = nextBackStackId++
            backStack.add(transaction)
            backCallback.isEnabled = true
        }
        pending.add(transaction)
        if (now) executePendingTransactions() else handler.post { executePendingTransactions() }
    }

    internal fun addFragment(fragment: Fragment, containerId: Int, tag: String?) {
        check(fragment.manager == null || fragment.manager === this) { "Fragment already added: $fragment" }
        if (added.contains(fragment)) return
        fragment.manager = this
        fragment.hostActivity = activity
        fragment.containerId = containerId
        if (tag != null) fragment.fragmentTag = tag
        added.add(fragment)
        moveUp(fragment)
    }

    internal fun removeFragment(fragment: Fragment) {
        if (!added.remove(fragment)) return
        fragment.performPause()
        fragment.performStop()
        fragment.performDestroyView()
        fragment.performDestroy()
        fragment.manager = null
        fragment.hostActivity = null
    }

    internal fun setHidden(fragment: Fragment, hide: Boolean) {
        if (added.contains(fragment)) fragment.performHiddenChanged(hide) else fragment.hidden = hide
    }

    private fun container(fragment: Fragment): ViewGroup? {
        if (fragment.containerId == 0) return null
        return hostView()?.findViewById(fragment.containerId)
            ?: throw IllegalArgumentException("No view found for id 0x${Integer.toHexString(fragment.containerId)} for fragment $fragment")
    }

    private fun moveUp(fragment: Fragment) {
        if (state == State.DESTROYED || state == State.INITIALIZED) return
        fragment.performCreate()
        if (state >= State.VIEW_READY) fragment.performCreateView(container(fragment))
        if (state >= State.STARTED) fragment.performStart()
        if (state >= State.RESUMED) fragment.performResume()
    }

    private fun moveAll(to: State) {
        state = to
        added.toList().forEach { f ->
            when (to) {
                State.CREATED, State.VIEW_READY, State.STARTED, State.RESUMED -> moveUp(f)
                else -> Unit
            }
        }
    }

    internal fun dispatchCreate() = moveAll(State.CREATED)
    internal fun dispatchViewReady() = moveAll(State.VIEW_READY)
    internal fun dispatchStart() {
        executePendingTransactions()
        moveAll(State.STARTED)
    }
    internal fun dispatchResume() {
        executePendingTransactions()
        moveAll(State.RESUMED)
    }
    internal fun dispatchPause() {
        state = State.STARTED
        added.toList().forEach { it.performPause() }
    }
    internal fun dispatchStop() {
        state = State.VIEW_READY
        added.toList().forEach { it.performStop() }
    }
    internal fun dispatchDestroyView() {
        state = State.CREATED
        added.toList().forEach { it.performDestroyView() }
    }
    internal fun dispatchDestroy() {
        state = State.DESTROYED
        pending.clear()
        added.toList().forEach {
            it.performDestroyView()
            it.performDestroy()
        }
    }
}
