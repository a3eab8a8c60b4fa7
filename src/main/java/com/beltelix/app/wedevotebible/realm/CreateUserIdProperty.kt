/*
 * Reads and writes the createUserId string of a DownloadInfoModel. The companion holds one
 * instance, built when the class is initialized, for callers to share.
 */
package com.beltelix.app.wedevotebible.realm

import property.MutablePropertyAccessor

class CreateUserIdProperty : MutablePropertyAccessor(DownloadInfoModel::class.java, "createUserId", "getCreateUserId()Ljava/lang/String;", 0)
{
    override fun get(input: Any?): Any?
    {
        return (input as DownloadInfoModel).createUserId
    }

    override fun set(any1: Any?, any2: Any?)
    {
        (any1 as DownloadInfoModel).createUserId = any2 as String?
    }

    companion object
    {
        val instance = CreateUserIdProperty()
    }
}
