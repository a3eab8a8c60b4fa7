/*
 * Reads and writes resourceTypeId on a DownloadInfoModel as a nullable string, not a number. The
 * set method fails the String? cast when given a numeric value.
 */
package com.beltelix.app.wedevotebible.realm

import property.MutablePropertyAccessor

class ResourceTypeIdProperty : MutablePropertyAccessor(DownloadInfoModel::class.java, "resourceTypeId", "getResourceTypeId()Ljava/lang/String;", 0)
{
    override fun get(input: Any?): Any?
    {
        return (input as DownloadInfoModel).resourceTypeId
    }

    override fun set(any1: Any?, any2: Any?)
    {
        (any1 as DownloadInfoModel).resourceTypeId = any2 as String?
    }

    companion object
    {
        val instance = ResourceTypeIdProperty()
    }
}
