// Stand-in for androidx.fragment.app.FragmentActivity: a ComponentActivity that hosts fragments in its content view.
package androidx.fragment.app

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.ComponentActivity

open class FragmentActivity : ComponentActivity {
    constructor() : super()
    constructor(contentLayoutId: Int) : super(contentLayoutId)

    private val fragments = FragmentManager(this) { window?.decorView?.findViewById<View>(android.R.id.content) }
    private var viewsReady = false

    init {
        onBackPressedDispatcher.addCallback(fragments.backCallback)
    }

    val supportFragmentManager: FragmentManager get() = fragments

    /** The fragments waiting for a result, by request code (see [Fragment.startActivityForResult]). */
    internal val resultFragments = HashMap<Int, Fragment>()

    @Deprecated("Use registerForActivityResult")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val fragment = resultFragments.remove(requestCode)
        if (fragment != null) fragment.onActivityResult(requestCode, resultCode, data) else super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragments.dispatchCreate()
    }

    override fun onStart() {
        super.onStart()
        if (!viewsReady) {
            viewsReady = true
            fragments.dispatchViewReady()
        }
        fragments.dispatchStart()
    }

    override fun onResume() {
        super.onResume()
        fragments.dispatchResume()
    }

    override fun onPause() {
        fragments.dispatchPause()
        super.onPause()
    }

    override fun onStop() {
        fragments.dispatchStop()
        super.onStop()
    }

    override fun onDestroy() {
        fragments.dispatchDestroy()
        super.onDestroy()
    }
}
