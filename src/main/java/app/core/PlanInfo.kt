/*
 * A serializable value object for one plan whose fields all default to an empty string or zero, so
 * keys missing from the input decode to those defaults. Equality, hashing and text output are
 * written out by hand over the same ten fields.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.beltelix.app.wedevotebible.db.GroupPlanPlanItem")
class PlanInfo(
        val planId: String = "",
        val planName: String = "",
        val planAbbrName: String = "",
        val planType: String = "",
        val planDays: Int = 0,
        val picUrl: String = "",
        val fileId: String = "",
        val detailRule: String = "",
        val copyright: String = "",
        val description: String = ""
) {

  /**
   * Compares all ten properties, the same set that hashCode combines, so equal instances always
   * hash equally.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is PlanInfo) return false

    if (planId != other.planId) return false
    if (planName != other.planName) return false
    if (planAbbrName != other.planAbbrName) return false
    if (planType != other.planType) return false
    if (planDays != other.planDays) return false
    if (picUrl != other.picUrl) return false
    if (fileId != other.fileId) return false
    if (detailRule != other.detailRule) return false
    if (copyright != other.copyright) return false
    if (description != other.description) return false

    return true
  }

  /**
   * Starting from planId's hash, each later field in declaration order folds in as result = 31 *
   * result + hash. Int overflow simply wraps.
   */
  override fun hashCode(): Int {
    var result = planId.hashCode()
    result = 31 * result + planName.hashCode()
    result = 31 * result + planAbbrName.hashCode()
    result = 31 * result + planType.hashCode()
    result = 31 * result + planDays.hashCode()
    result = 31 * result + picUrl.hashCode()
    result = 31 * result + fileId.hashCode()
    result = 31 * result + detailRule.hashCode()
    result = 31 * result + copyright.hashCode()
    result = 31 * result + description.hashCode()
    return result
  }

  /**
   * The label is GroupPlanPlanItem, the last segment of the serial name, not PlanInfo.
   */
  override fun toString(): String {
    return "GroupPlanPlanItem(planId=$planId, planName=$planName, planAbbrName=$planAbbrName, " +
            "planType=$planType, planDays=$planDays, picUrl=$picUrl, fileId=$fileId, " +
            "detailRule=$detailRule, copyright=$copyright, description=$description)"
  }
}
