/*
 * Holds one resource's metadata as mutable, defaulted properties, and can be passed through Java
 * serialization.
 */
package com.beltelix.app.wedevotebible.model

import java.io.Serializable

/**
 * Every parameter has a default, so a no-argument constructor exists, and the generated equals and
 * hashCode compare all twenty-one properties.
 */
data class ResourceEntity(
    var fileId: String = "",             // 文件ID
    var resourceId: String = "",         // 资源ID
    var resourceTypeId: String = "",     // 资源类型ID
    var resourceName: String = "",       // 资源名称
    var resourceAbbrName: String = "",   // 资源缩写名称
    var resourceDescription: String = "",// 资源描述
    var resourceCopyright: String = "",  // 版权信息
    var picUrl: String = "",             // 图片URL
    var language: String = "",           // 语言
    var defaultResource: Boolean = false,// 是否是默认资源
    var published: Int = 0,              // 发布状态
    var resourceEditions: Int = 0,       // 资源版本
    var trialStartTime: Long = 0L,       // 试用开始时间
    var trialEndTime: Long = 0L,         // 试用结束时间
    var fileSize: Long = 0L,             // 文件大小
    var downloadStatus: Int = 0,         // 下载状态
    var orderDate: Long = 0L,            // 订单日期
    var requiresLogin: Boolean = false,  // 是否需要登录
    var lastUpdateTime: Long = 0L,
    var rangeFrom: Long = 0L,
    var rangeTo: Long = 0L
) : Serializable {
    companion object {
        /**
         * Java serialization checks this fixed ID, so changing it makes previously serialized
         * instances fail to deserialize.
         */
        private const val serialVersionUID = 1L
    }
}
