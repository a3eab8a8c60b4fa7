/*
 * Shows the groups start screen: the layout and a start fragment are set up only when
 * launchLoading() returns false.
 */
package com.beltelix.app.wedevotebible.groups.start

import android.os.Bundle
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity

class GroupsStartActivity : RootActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!launchLoading()) {
            setContentView(R.layout.activity_groups_start)

            // The tag lookup keeps a recreated activity, whose fragment manager restores the
            // earlier fragment, from adding a second copy.
            if (supportFragmentManager.findFragmentByTag("groups:start") == null) {
                supportFragmentManager.beginTransaction()
                    .add(
                        R.id.groups_start_fragment_container,
                        GroupsStartFragment.newInstance(true),
                        "groups:start"
                    )
                    .commit()
            }
        }
    }

    companion object
}
