/*
 * Holds one started plan record: two required IDs and many optional text and numeric fields, with
 * a toString that labels each value by a snake_case key.
 */
package app.core

/**
 * Only instanceId and planId are non-null; every other field may be absent, and days, order,
 * status and times are stored as Long values.
 */
data class StartedPlan(
    val instanceId: String,
    val planId: String,
    val planName: String?,
    val planAbbrName: String?,
    val planType: String?,
    val planDays: Long?,
    val publisher: String?,
    val publisherUrl: String?,
    val copyright: String?,
    val displayOrder: Long?,
    val planDescription: String?,
    val picUrl: String?,
    val startDate: Long?,
    val status: Long?,
    val createTime: Long?,
    val endTime: Long?,
    val lastUpdateTime: Long?,
    val detailRule: String?,
    val fileId: String?,
) {
    /**
     * Fields print in constructor order after a Started_plan prefix, while equals and hashCode
     * still come from the data class.
     */
    override fun toString(): String =
        "Started_plan(" +
          "instance_id=$instanceId, " +
          "plan_id=$planId, " +
          "plan_name=$planName, " +
          "plan_abbr_name=$planAbbrName, " +
          "plan_type=$planType, " +
          "plan_days=$planDays, " +
          "publisher=$publisher, " +
          "publisher_url=$publisherUrl, " +
          "copyright=$copyright, " +
          "display_order=$displayOrder, " +
          "plan_description=$planDescription, " +
          "pic_url=$picUrl, " +
          "start_date=$startDate, " +
          "status=$status, " +
          "create_time=$createTime, " +
          "end_time=$endTime, " +
          "last_update_time=$lastUpdateTime, " +
          "detail_rule=$detailRule, " +
          "file_id=$fileId)"
}
