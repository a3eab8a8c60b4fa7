// Stand-in for androidx.appcompat.app.AppCompatActivity: a FragmentActivity (the app uses no action bar or delegate).
package androidx.appcompat.app

import androidx.fragment.app.FragmentActivity

open class AppCompatActivity : FragmentActivity {
    constructor() : super()
    constructor(contentLayoutId: Int) : super(contentLayoutId)
}
