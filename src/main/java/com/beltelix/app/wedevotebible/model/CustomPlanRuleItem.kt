/*
 * Serializable pair of a rule's description text and its number, both defaulted.
 */
package com.beltelix.app.wedevotebible.model

import java.io.Serializable

data class CustomPlanRuleItem(
    var description: String = "", // 规则说明
    var ruleId: Int = 0 // 规则序号
): Serializable
