/*
 * Adds nothing to BaseSink; it serves as a channel-specific marker type.
 */
package app.core

internal interface ChannelSink : BaseSink
