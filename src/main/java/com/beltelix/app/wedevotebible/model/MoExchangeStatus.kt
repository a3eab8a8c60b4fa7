/*
 * The five possible status values carried by MoExchangeResult.
 */
package com.beltelix.app.wedevotebible.model

enum class MoExchangeStatus {
    Pending,
    RateLimited,
    Verified,
    TransportFailure,
    ServerFailure,
}
