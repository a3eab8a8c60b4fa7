/*
 * Immutable record of one stored plan statistic, with value equality over all nine fields. Each
 * field is set once in init from its constructor parameter. Equals, hashCode and toString all
 * cover the same nine fields, so two records built from identical arguments compare equal, hash
 * alike and print alike.
 */
package app.core

class StoredPlanStatisticRecord(instanceId: String, planId: String, planName: String, planDays: Int, picUrl: String, fileId: String, startTime: Long, endTime: Long, days: Int) {
    public final val days: Int
    public final val endTime: Long
    public final val fileId: String
    public final val instanceId: String
    public final val picUrl: String
    public final val planDays: Int
    public final val planId: String
    public final val planName: String
    public final val startTime: Long

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // Null and objects of other types return false; after that, fields are compared in
        // constructor order and the first mismatch returns false.
        if (other !is StoredPlanStatisticRecord) {
            return false
        }
        if (instanceId != other.instanceId) {
            return false
        }
        if (planId != other.planId) {
            return false
        }
        if (planName != other.planName) {
            return false
        }
        if (planDays != other.planDays) {
            return false
        }
        if (picUrl != other.picUrl) {
            return false
        }
        if (fileId != other.fileId) {
            return false
        }
        if (startTime != other.startTime) {
            return false
        }
        if (endTime != other.endTime) {
            return false
        }
        return days == other.days
    }

    override fun hashCode(): Int {
        // Folds each field as h = h * 31 + field hash in constructor order, and Int arithmetic
        // wraps on overflow. Int fields hash to their own value, so planDays 30 contributes 30.
        return (((((((instanceId.hashCode() * 31 + planId.hashCode()) * 31 + planName.hashCode()) * 31 + planDays.hashCode()) * 31
                + picUrl.hashCode()) * 31 + fileId.hashCode()) * 31 + startTime.hashCode()) * 31 + endTime.hashCode()) * 31
                + days.hashCode()
    }

    override fun toString(): String {
        return "StoredPlanStatisticRecord(instanceId=" + instanceId + ", planId=" + planId + ", planName=" + planName + ", planDays=" + planDays +
                ", picUrl=" + picUrl + ", fileId=" + fileId + ", startTime=" + startTime + ", endTime=" + endTime + ", days=" + days + ")"
    }

    init {
        this.instanceId = instanceId
        this.planId = planId
        this.planName = planName
        this.planDays = planDays
        this.picUrl = picUrl
        this.fileId = fileId
        this.startTime = startTime
        this.endTime = endTime
        this.days = days
    }
}
