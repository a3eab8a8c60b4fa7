/*
 * Five shared top-level event streams: two carry HttpRequest, two carry HttpRequest2 and one
 * carries EventPayload.
 */
package app.core

val httpRequestEvents = EventStream<HttpRequest>()

val httpRequestChannel = EventStream<HttpRequest>()

val httpRequest2Channel = EventStream<HttpRequest2>()

val payloadEvents = EventStream<EventPayload>()

val httpRequest2Events = EventStream<HttpRequest2>()
