// Stand-in for androidx.activity.result.ActivityResultRegistry: keys map to request codes; results go to the key's callback.
package androidx.activity.result

import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

abstract class ActivityResultRegistry {
    private class Entry<O>(val contract: ActivityResultContract<*, O>, val callback: ActivityResultCallback<O>) {
        fun deliver(resultCode: Int, data: Intent?) = callback.onActivityResult(contract.parseResult(resultCode, data))
    }

    private val codes = HashMap<String, Int>()
    private val entries = HashMap<Int, Entry<*>>()
    private var nextCode = 0x10000

    abstract fun <I, O> onLaunch(requestCode: Int, contract: ActivityResultContract<I, O>, input: I)

    fun <I, O> register(
        key: String,
        contract: ActivityResultContract<I, O>,
        callback: ActivityResultCallback<O>
    ): ActivityResultLauncher<I> {
        val code = codes.getOrPut(key) { nextCode++ }
        entries[code] = Entry(contract, callback)
        return object : ActivityResultLauncher<I>() {
            override fun launch(input: I, options: Any?) {
                val sync = contract.getSynchronousResult(input)
                if (sync != null) callback.onActivityResult(sync) else onLaunch(code, contract, input)
            }

            override fun unregister() {
                codes.remove(key)
                entries.remove(code)
            }
        }
    }

    /** Registers for as long as [owner] is not destroyed. */
    fun <I, O> register(
        key: String,
        owner: LifecycleOwner,
        contract: ActivityResultContract<I, O>,
        callback: ActivityResultCallback<O>
    ): ActivityResultLauncher<I> {
        val launcher = register(key, contract, callback)
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) launcher.unregister()
        })
        return launcher
    }

    fun dispatchResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        val entry = entries[requestCode] ?: return false
        entry.deliver(resultCode, data)
        return true
    }
}
