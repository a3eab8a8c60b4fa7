/*
 * Serializable entry for one user in a plan report, with every field defaulted so it can be built
 * or decoded with missing values. It is written under a different serial name from the class name,
 * and its equality, hashing and text are spelled out over all four fields.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.beltelix.app.wedevotebible.db.PlanReportUserEntity")
data class PlanReportUserEntity2(
    val userId: String = "",
    val nickname: String = "",
    val avatarPath: String = "",
    // 完成时间
    val completeTime: Long = 0L
) {
    override fun equals(other: Any?): kotlin.Boolean {
        if (this === other) return true
        if (other !is PlanReportUserEntity2) return false
        // Compares the fields in declaration order and stops at the first mismatch.
        return if (this.userId != other.userId) false else if (this.nickname != other.nickname) false else if (this.avatarPath != other.avatarPath) false else this.completeTime == other.completeTime
    }

    override fun hashCode(): kotlin.Int {
        var hash = userId.hashCode()
        hash = 31 * hash + nickname.hashCode()
        hash = 31 * hash + avatarPath.hashCode()
        // Same 31-multiplier fold over all four fields as equals uses, so equal entries hash
        // equally.
        return 31 * hash + completeTime.hashCode()
    }

    override fun toString(): String {
        return "PlanReportUserEntity(userId=" + userId + ", nickname=" + nickname + ", avatarPath=" + avatarPath + ", completeTime=" + completeTime + ")"
    }
}
