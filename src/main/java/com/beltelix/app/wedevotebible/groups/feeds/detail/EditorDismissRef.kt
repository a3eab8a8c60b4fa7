/*
 * Binds dismissEditor on a GroupPrayerReflectionsViewModel as a zero-argument function reference,
 * so the call can be passed around as a plain function.
 */
package com.beltelix.app.wedevotebible.groups.feeds.detail

import app.core.Function0
import app.core.FunctionReferenceImpl
import app.core.GroupPrayerReflectionsViewModel

class EditorDismissRef(obj: Any) : FunctionReferenceImpl(0, obj, GroupPrayerReflectionsViewModel::class.java, "dismissEditor", "dismissEditor()V", 0), Function0<Unit> {
    override fun invoke() {
        (receiver as GroupPrayerReflectionsViewModel).dismissEditor()
    }
}
