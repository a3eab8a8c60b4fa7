package app.core

import kotlinx.serialization.Serializable

/** A SessionProof as stored (one JSON string in the SDK cache). */
@Serializable
data class ProofPayload(val userId: String = "", val cipherInfo: String = "")
