package app.core

import org.jetbrains.kotlin.types.FlexibleType
import org.jetbrains.kotlin.types.KotlinType
import org.jetbrains.kotlin.types.SimpleType

/** Нижняя граница гибкого типа либо сам простой тип */
fun KotlinType.lowerBoundIfFlexible(): SimpleType =
    when (val type = unwrap()) {
        // гибкий тип — берём нижнюю границу
        is FlexibleType -> type.lowerBound
        is SimpleType -> type
    }

/** Верхняя граница гибкого типа либо сам простой тип */
fun KotlinType.upperBoundIfFlexible(): SimpleType =
    when (val type = unwrap()) {
        // гибкий тип — берём верхнюю границу
        is FlexibleType -> type.upperBound
        is SimpleType -> type
    }

/** Проверяет, является ли тип гибким */
val KotlinType.isFlexibleType: Boolean get() = unwrap() is FlexibleType

/**
 * Приводит тип к гибкому; для негибкого типа бросает исключение приведения.
 */
fun KotlinType.asFlexibleType() = unwrap() as FlexibleType
