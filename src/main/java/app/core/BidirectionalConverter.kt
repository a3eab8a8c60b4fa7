/*
 * Declares a two-way mapping between a value and its saveable form for Compose state saving.
 */
package app.core

import androidx.compose.runtime.saveable.SaverScope

/**
 * 双向转换器接口
 * 用于在原始类型和Saveable类型之间进行转换
 */
interface BidirectionalConverter<Original : Any, Saveable : Any> {
    fun SaverScope.toSaveable(value: Original): Saveable
    fun toOriginal(value: Saveable): Original
}
