/*
 * Reads and writes the categories string of a DownloadInfoModel. Both methods cast their first
 * argument to the model, so passing any other object fails.
 */
package com.beltelix.app.wedevotebible.realm

import property.MutablePropertyAccessor

class CategoriesProperty : MutablePropertyAccessor(DownloadInfoModel::class.java, "categories", "getCategories()Ljava/lang/String;", 0)
{
    override fun get(input: Any?): Any?
    {
        return (input as DownloadInfoModel).categories
    }

    override fun set(any1: Any?, any2: Any?)
    {
        (any1 as DownloadInfoModel).categories = any2 as String?
    }

    companion object
    {
        val instance = CategoriesProperty()
    }
}
