// Stand-in for androidx.fragment.app.Fragment: a lifecycle-owning piece of UI whose view a FragmentManager places in a container.
package androidx.fragment.app

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

open class Fragment : LifecycleOwner, ViewModelStoreOwner, HasDefaultViewModelProviderFactory {
    private val lifecycleRegistry = LifecycleRegistry.createUnsafe(this)
    private val store = ViewModelStore()
    private var viewOwner: ViewLifecycleOwner? = null
    private var childManager: FragmentManager? = null

    internal var manager: FragmentManager? = null
    internal var hostActivity: FragmentActivity? = null
    internal var containerId: Int = 0
    internal var fragmentTag: String? = null
    internal var fragmentView: View? = null
    internal var hidden = false
    internal var created = false
    internal var started = false
    internal var resumed = false

    var arguments: Bundle? = null

    override val lifecycle: Lifecycle get() = lifecycleRegistry
    override val viewModelStore: ViewModelStore get() = store
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = ViewModelProvider.NewInstanceFactory()

    val activity: FragmentActivity? get() = hostActivity
    val context: Context? get() = hostActivity
    val view: View? get() = fragmentView
    val tag: String? get() = fragmentTag
    val id: Int get() = containerId
    val isAdded: Boolean get() = hostActivity != null && manager != null
    val isHidden: Boolean get() = hidden
    val isVisible: Boolean get() = isAdded && !hidden && fragmentView?.windowToken != null && fragmentView?.visibility == View.VISIBLE
    val isResumed: Boolean get() = resumed
    val resources: Resources get() = requireContext().resources
    val parentFragmentManager: FragmentManager get() = manager ?: throw IllegalStateException("Fragment $this not associated with a fragment manager.")
    val fragmentManager: FragmentManager? get() = manager

    val childFragmentManager: FragmentManager
        get() = childManager ?: FragmentManager(requireActivity()) { fragmentView }.also {
            childManager = it
            if (created) it.dispatchCreate()
            if (fragmentView != null) it.dispatchViewReady()
            if (started) it.dispatchStart()
            if (resumed) it.dispatchResume()
        }

    /** The lifecycle of this fragment's view: from onViewCreated to onDestroyView. */
    val viewLifecycleOwner: LifecycleOwner
        get() = viewOwner ?: throw IllegalStateException("Can't access the Fragment View's LifecycleOwner when getView() is null")

    fun requireActivity(): FragmentActivity = hostActivity ?: throw IllegalStateException("Fragment $this not attached to an activity.")
    fun requireContext(): Context = context ?: throw IllegalStateException("Fragment $this not attached to a context.")
    fun requireView(): View = fragmentView ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView() or this was called before onCreateView().")
    fun requireArguments(): Bundle = arguments ?: throw IllegalStateException("Fragment $this does not have any arguments.")
    fun getString(resId: Int): String = resources.getString(resId)
    fun getString(resId: Int, vararg formatArgs: Any?): String = resources.getString(resId, *formatArgs)

    open fun onAttach(context: Context) {}
    open fun onCreate(savedInstanceState: Bundle?) {}
    open fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = null
    open fun onViewCreated(view: View, savedInstanceState: Bundle?) {}
    open fun onStart() {}
    open fun onResume() {}
    open fun onPause() {}
    open fun onStop() {}
    open fun onDestroyView() {}
    open fun onDestroy() {}
    open fun onDetach() {}
    open fun onHiddenChanged(hidden: Boolean) {}
    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}
    open fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {}

    open fun startActivity(intent: Intent) {
        requireActivity().startActivity(intent)
    }

    open fun startActivityForResult(intent: Intent, requestCode: Int) {
        requireActivity().also { it.resultFragments[requestCode] = this }.startActivityForResult(intent, requestCode)
    }

    // Steps driven by FragmentManager.

    internal fun performCreate() {
        if (created) return
        created = true
        onAttach(requireActivity())
        onCreate(null)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        childManager?.dispatchCreate()
    }

    internal fun performCreateView(container: ViewGroup?) {
        if (fragmentView != null) return
        val owner = ViewLifecycleOwner()
        viewOwner = owner
        val v = onCreateView(LayoutInflater.from(requireActivity()), container, null)
        if (v == null) {
            viewOwner = null
            return
        }
        fragmentView = v
        if (hidden) v.visibility = View.GONE
        if (container != null && v.parent == null) container.addView(v)
        onViewCreated(v, null)
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        childManager?.dispatchViewReady()
    }

    internal fun performStart() {
        if (started) return
        started = true
        onStart()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        viewOwner?.registry?.handleLifecycleEvent(Lifecycle.Event.ON_START)
        childManager?.dispatchStart()
    }

    internal fun performResume() {
        if (resumed) return
        resumed = true
        onResume()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        viewOwner?.registry?.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        childManager?.dispatchResume()
    }

    internal fun performPause() {
        if (!resumed) return
        resumed = false
        childManager?.dispatchPause()
        viewOwner?.registry?.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        onPause()
    }

    internal fun performStop() {
        if (!started) return
        started = false
        childManager?.dispatchStop()
        viewOwner?.registry?.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        onStop()
    }

    internal fun performDestroyView() {
        val v = fragmentView ?: return
        childManager?.dispatchDestroyView()
        viewOwner?.registry?.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        onDestroyView()
        (v.parent as? ViewGroup)?.removeView(v)
        fragmentView = null
        viewOwner = null
    }

    internal fun performDestroy() {
        if (!created) return
        created = false
        childManager?.dispatchDestroy()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        onDestroy()
        store.clear()
        onDetach()
    }

    internal fun performHiddenChanged(hide: Boolean) {
        if (hidden == hide) return
        hidden = hide
        fragmentView?.visibility = if (hide) View.GONE else View.VISIBLE
        onHiddenChanged(hide)
    }

    private class ViewLifecycleOwner : LifecycleOwner {
        val registry = LifecycleRegistry.createUnsafe(this)
        override val lifecycle: Lifecycle get() = registry
    }
}
