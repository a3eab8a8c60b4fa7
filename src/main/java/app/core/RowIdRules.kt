/*
 * Extension that reports whether a class is one of four model classes treated as sync models. Any
 * other class, including subclasses of these, returns false because the match compares classes
 * exactly.
 */
package app.core

import com.beltelix.app.wedevotebible.model.GroupActivityModel
import com.beltelix.app.wedevotebible.model.GroupMemberModel
import com.beltelix.app.wedevotebible.model.UniversalLinkModel
import com.beltelix.app.wedevotebible.model.UserActivityModel
import kotlin.reflect.KClass

fun KClass<*>.isSyncModel(): Boolean {

    return when (this) {
        UserActivityModel::class,
        UniversalLinkModel::class,
        GroupActivityModel::class,
        GroupMemberModel::class,
            -> true

        else -> false
    }
}
