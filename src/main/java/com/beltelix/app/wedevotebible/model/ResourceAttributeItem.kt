/*
 * Holds one named attribute, with value, description and status, linked to a resource id.
 */
package com.beltelix.app.wedevotebible.model

/**
 * Every field defaults to zero or an empty string, so status starts at 0.
 */
data class ResourceAttributeItem(
    val attributeId: Long = 0,
    val resourceId: String = "", //关联的外联资源
    val attributeName: String = "", //属性名称
    val attributeValue: String = "", //属性值
    val attributeDescription: String = "", //属性描述
    val status: Int = 0 //是否可用
)
