/*
 * Result of rendering a criterion: condition text, next free placeholder number, and bound values.
 */
package com.beltelix.app.wedevotebible.model

class CriteriaInfo(val string: String, val index: Int, val values: List<Any>)
