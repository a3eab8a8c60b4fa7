/*
 * Converts feed content blocks to and from JSON objects of the form {"type": ..., "payload": ...},
 * where the type string decides which payload class is read or written. Decoding reads the whole
 * object as a JsonElement, maps the type string to a FeedContentBlockType through contentOf, and
 * decodes the payload with the serializer for that case. Encoding branches on the block's typeEnum
 * instead and rebuilds the same two-key object. For the Unknown case the payload JSON is carried
 * raw in both directions, so unrecognised blocks can be written back out.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject

/** Discriminates [FeedContentBlock.payload] on decode using sibling [FeedContentBlock.type]. */
object FeedContentBlockSerializer : KSerializer<FeedContentBlock> {
    /**
     * Describes the block as a class with a string type and a raw JSON payload, but both methods
     * below read and write JsonElement trees directly rather than going element by element through
     * this descriptor.
     */
    override val descriptor =
        buildClassSerialDescriptor("FeedContentBlock") {
            element<String>("type")
            element<JsonElement>("payload")
        }

    override fun deserialize(decoder: Decoder): FeedContentBlock {
        // Only JSON decoding is handled; with any other format, error() throws
        // IllegalStateException before anything is read.
        val jsonDecoder = decoder as? JsonDecoder ?: error("FeedContentBlockSerializer only supports JSON")
        // Reading the whole object before looking at any field lets "type" appear after "payload"
        // in the input, since the payload can only be decoded once its type is known.
        val root = jsonDecoder.decodeJsonElement().jsonObject
        // A missing type, or a type given as an object or array, becomes the fallback string. A
        // non-string primitive such as 3 yields its content "3", which matches no entry; both
        // cases end at Unknown.
        val type = (root["type"] as? JsonPrimitive)?.content ?: ""
        // An absent payload key is passed on as JsonNull, so the chosen payload serializer or the
        // Unknown wrapper receives JsonNull.
        val payloadEl = root["payload"] ?: JsonNull
        val json = jsonDecoder.json
        val payload =
            when (FeedContentBlockType.contentOf(type)) {
                FeedContentBlockType.Text -> json.decodeFromJsonElement(FeedContentTextPayload.serializer(), payloadEl)
                FeedContentBlockType.Image -> json.decodeFromJsonElement(FeedContentImagePayload.serializer(), payloadEl)
                FeedContentBlockType.PlanProgress ->
                    json.decodeFromJsonElement(FeedContentPlanProgressPayload.serializer(), payloadEl)
                FeedContentBlockType.PrayProgress ->
                    json.decodeFromJsonElement(FeedContentPrayProgressPayload.serializer(), payloadEl)
                FeedContentBlockType.ScriptureTag ->
                    json.decodeFromJsonElement(FeedContentScriptureTagPayload.serializer(), payloadEl)
                FeedContentBlockType.ScriptureQuote ->
                    json.decodeFromJsonElement(FeedContentScriptureQuotePayload.serializer(), payloadEl)
                FeedContentBlockType.ArticleTextQuote ->
                    json.decodeFromJsonElement(FeedContentArticleTextQuotePayload.serializer(), payloadEl)
                FeedContentBlockType.PlanArticleQuote ->
                    json.decodeFromJsonElement(FeedContentPlanArticleQuotePayload.serializer(), payloadEl)
                FeedContentBlockType.ChannelRes ->
                    json.decodeFromJsonElement(FeedContentChannelResPayload.serializer(), payloadEl)
                FeedContentBlockType.AlbumRes ->
                    json.decodeFromJsonElement(FeedContentAlbumResPayload.serializer(), payloadEl)
                FeedContentBlockType.EpisodeRes ->
                    json.decodeFromJsonElement(FeedContentEpisodeResPayload.serializer(), payloadEl)
                FeedContentBlockType.HighlightRef ->
                    json.decodeFromJsonElement(FeedContentHighlightRefPayload.serializer(), payloadEl)
                FeedContentBlockType.NoteRef ->
                    json.decodeFromJsonElement(FeedContentNoteRefPayload.serializer(), payloadEl)
                FeedContentBlockType.Link -> json.decodeFromJsonElement(FeedContentLinkPayload.serializer(), payloadEl)
                // Unrecognised types keep their payload as raw JSON instead of failing, so
                // serialize can write it back unchanged.
                FeedContentBlockType.Unknown -> FeedContentUnknownPayload(payloadEl)
            }
        // The block stores the type string exactly as it arrived, not the enum's value, so an
        // unknown type such as "poll" is kept as "poll".
        return FeedContentBlock(type = type, payload = payload)
    }

    override fun serialize(
        encoder: Encoder,
        value: FeedContentBlock,
    ) {
        // Same JSON-only restriction as deserialize.
        val jsonEncoder = encoder as? JsonEncoder ?: error("FeedContentBlockSerializer only supports JSON")
        val json = jsonEncoder.json
        val payloadEl =
            when (value.typeEnum) {
                FeedContentBlockType.Text ->
                    json.encodeToJsonElement(
                        FeedContentTextPayload.serializer(),
                        value.payload as? FeedContentTextPayload ?: FeedContentTextPayload(),
                    )
                FeedContentBlockType.Image ->
                    json.encodeToJsonElement(
                        FeedContentImagePayload.serializer(),
                        value.payload as? FeedContentImagePayload ?: FeedContentImagePayload(),
                    )
                FeedContentBlockType.PlanProgress ->
                    json.encodeToJsonElement(
                        FeedContentPlanProgressPayload.serializer(),
                        value.payload as? FeedContentPlanProgressPayload ?: FeedContentPlanProgressPayload(),
                    )
                FeedContentBlockType.PrayProgress ->
                    json.encodeToJsonElement(
                        FeedContentPrayProgressPayload.serializer(),
                        value.payload as? FeedContentPrayProgressPayload ?: FeedContentPrayProgressPayload(),
                    )
                FeedContentBlockType.ScriptureTag ->
                    json.encodeToJsonElement(
                        FeedContentScriptureTagPayload.serializer(),
                        value.payload as? FeedContentScriptureTagPayload ?: FeedContentScriptureTagPayload(),
                    )
                FeedContentBlockType.ScriptureQuote ->
                    json.encodeToJsonElement(
                        FeedContentScriptureQuotePayload.serializer(),
                        value.payload as? FeedContentScriptureQuotePayload ?: FeedContentScriptureQuotePayload(),
                    )
                FeedContentBlockType.ArticleTextQuote ->
                    json.encodeToJsonElement(
                        FeedContentArticleTextQuotePayload.serializer(),
                        value.payload as? FeedContentArticleTextQuotePayload ?: FeedContentArticleTextQuotePayload(),
                    )
                FeedContentBlockType.PlanArticleQuote ->
                    json.encodeToJsonElement(
                        FeedContentPlanArticleQuotePayload.serializer(),
                        value.payload as? FeedContentPlanArticleQuotePayload ?: FeedContentPlanArticleQuotePayload(),
                    )
                FeedContentBlockType.ChannelRes ->
                    json.encodeToJsonElement(
                        FeedContentChannelResPayload.serializer(),
                        value.payload as? FeedContentChannelResPayload ?: FeedContentChannelResPayload(),
                    )
                FeedContentBlockType.AlbumRes ->
                    json.encodeToJsonElement(
                        FeedContentAlbumResPayload.serializer(),
                        value.payload as? FeedContentAlbumResPayload ?: FeedContentAlbumResPayload(),
                    )
                FeedContentBlockType.EpisodeRes ->
                    json.encodeToJsonElement(
                        FeedContentEpisodeResPayload.serializer(),
                        value.payload as? FeedContentEpisodeResPayload ?: FeedContentEpisodeResPayload(),
                    )
                FeedContentBlockType.HighlightRef ->
                    json.encodeToJsonElement(
                        FeedContentHighlightRefPayload.serializer(),
                        value.payload as? FeedContentHighlightRefPayload ?: FeedContentHighlightRefPayload(),
                    )
                FeedContentBlockType.NoteRef ->
                    json.encodeToJsonElement(
                        FeedContentNoteRefPayload.serializer(),
                        value.payload as? FeedContentNoteRefPayload ?: FeedContentNoteRefPayload(),
                    )
                FeedContentBlockType.Link ->
                    json.encodeToJsonElement(
                        FeedContentLinkPayload.serializer(),
                        value.payload as? FeedContentLinkPayload ?: FeedContentLinkPayload(),
                    )
                // Only an Unknown payload's rawJson is echoed back; any other payload object under
                // the Unknown type is written as JsonNull.
                FeedContentBlockType.Unknown -> (value.payload as? FeedContentUnknownPayload)?.rawJson ?: JsonNull
            }
        // The output always has exactly these two keys, type first, and type is written from the
        // stored string, so a decoded Unknown block round-trips with its original type and
        // payload.
        jsonEncoder.encodeJsonElement(
            buildJsonObject {
                put("type", JsonPrimitive(value.type))
                put("payload", payloadEl)
            },
        )
    }
}
