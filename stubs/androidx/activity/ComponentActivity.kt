// Stand-in for androidx.activity.ComponentActivity: lifecycle, ViewModel store, back dispatch and activity results on a plain Activity.
package androidx.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContract
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

open class ComponentActivity() : Activity(), LifecycleOwner, ViewModelStoreOwner,
    HasDefaultViewModelProviderFactory, OnBackPressedDispatcherOwner, ActivityResultCaller {

    /** The layout onCreate sets as the content view (0: none). */
    private var contentLayoutId = 0

    constructor(contentLayoutId: Int) : this() {
        this.contentLayoutId = contentLayoutId
    }

    private val lifecycleRegistry = LifecycleRegistry.createUnsafe(this)
    /** Kept across a configuration change (handed to the next instance), cleared when the screen really ends. */
    private var store: ViewModelStore? = null
    private var nextRequestCode = 0x1000

    override val lifecycle: Lifecycle get() = lifecycleRegistry
    override val viewModelStore: ViewModelStore
        get() = store ?: (@Suppress("DEPRECATION") (lastNonConfigurationInstance as? ViewModelStore) ?: ViewModelStore()).also { store = it }
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = ViewModelProvider.NewInstanceFactory()

    override val onBackPressedDispatcher: OnBackPressedDispatcher = OnBackPressedDispatcher { super.onBackPressed() }

    /** Launchers registered here start activities for a result and get it back in [onActivityResult]. */
    val activityResultRegistry: ActivityResultRegistry = object : ActivityResultRegistry() {
        override fun <I, O> onLaunch(requestCode: Int, contract: ActivityResultContract<I, O>, input: I) {
            startActivityForResult(contract.createIntent(this@ComponentActivity, input), requestCode)
        }
    }

    override fun <I, O> registerForActivityResult(
        contract: ActivityResultContract<I, O>,
        callback: ActivityResultCallback<O>
    ): ActivityResultLauncher<I> =
        activityResultRegistry.register("activity_rq#" + nextRequestCode++, this, contract, callback)

    override fun onCreate(savedInstanceState: Bundle?) {
        viewModelStore // takes over the previous instance's store now: Activity drops it after onResume
        super.onCreate(savedInstanceState)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        if (contentLayoutId != 0) setContentView(contentLayoutId)
    }

    override fun onStart() {
        super.onStart()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    override fun onResume() {
        super.onResume()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    override fun onPause() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        super.onPause()
    }

    override fun onStop() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        super.onStop()
    }

    override fun onDestroy() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        if (!isChangingConfigurations) (store ?: @Suppress("DEPRECATION") (lastNonConfigurationInstance as? ViewModelStore))?.clear()
        super.onDestroy()
    }

    @Deprecated("Keeps the ViewModelStore for the recreated screen")
    override fun onRetainNonConfigurationInstance(): Any? =
        store ?: @Suppress("DEPRECATION") lastNonConfigurationInstance

    @Deprecated("Use onBackPressedDispatcher")
    override fun onBackPressed() {
        onBackPressedDispatcher.onBackPressed()
    }

    @Deprecated("Use registerForActivityResult")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (!activityResultRegistry.dispatchResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }
}
