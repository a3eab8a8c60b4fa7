/*
 * Exposes ResourceEntity.resourceId as a property reference whose get and set cast the receiver;
 * prewarming uses get as its dedup key.
 */
package app.core

import com.beltelix.app.wedevotebible.model.ResourceEntity
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object ResourceIdProperty : MutablePropertyReference1Impl(
    ResourceEntity::class.java,
    "resourceId",
    "getResourceId()Ljava/lang/String;",
    0
) {
    override fun get(receiver: Any?): Any {
        return (receiver as ResourceEntity).resourceId
    }

    override fun set(receiver: Any?, value: Any?) {
        (receiver as ResourceEntity).resourceId = value as String
    }
}
