/*
 * Maps each group message category to a localized label; the exhaustive when needs a branch for
 * any added category.
 */
package app.core

import com.beltelix.app.wedevotebible.model.GroupMessageCategory

internal fun GroupMessageCategory.categoryLabel(): String {
	return when (this) {
		GroupMessageCategory.Verification -> LocalizedStrings.labelPlanVerificationMessage()
		GroupMessageCategory.Notification -> LocalizedStrings.labelTextMessages
	}
}
