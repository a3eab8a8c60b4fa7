/*
 * Marker type with no members, implemented by block payloads such as the quote payload.
 */
package com.beltelix.app.wedevotebible.model

interface FeedContentBlockPayload
