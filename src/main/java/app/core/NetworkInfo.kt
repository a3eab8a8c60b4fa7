/*
 * Value holder for a nullable row id, network type and carrier, with equality and hashing over all
 * three and nulls hashing as 0.
 */
package app.core

class NetworkInfo(
	val rowId: Long?,
	val networkType: String?,
	val carrier: String?,
) {
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is NetworkInfo) return false

		if (rowId != other.rowId) return false
		if (networkType != other.networkType) return false
		if (carrier != other.carrier) return false

		return true
	}

	override fun hashCode(): Int {
		var result = rowId?.hashCode() ?: 0
		result = 31 * result + (networkType?.hashCode() ?: 0)
		result = 31 * result + (carrier?.hashCode() ?: 0)
		return result
	}

	override fun toString(): String {
		// The text form uses snake_case labels, not the property names.
		return "Network_info(row_id=$rowId, network_type=$networkType, carrier=$carrier)"
	}
}
