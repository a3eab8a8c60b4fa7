/*
 * Combines Decoder and CompositeReader with typography and pageSettings properties.
 */
package app.core

interface ReaderSettingsSource : Decoder, CompositeReader {
    val typography: ElementNode
    val pageSettings: Json
}
