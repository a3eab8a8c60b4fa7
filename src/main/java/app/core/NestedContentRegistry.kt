/*
 * Indexes nested content both ways: contentMap goes from content to nested content, and
 * referenceMap from each nested content's reference back to its content. add fills both maps,
 * remove works on contentMap, and removeReference uses referenceMap only to find which entries to
 * prune.
 */
package app.core

class NestedContentRegistry {
    val contentMap = ContentMap<Content<Any?>, NestedContent>()
    val referenceMap = ContentMap<ContentReference, Content<Any?>>()

    fun add(content: Content<Any?>, nestedContent: NestedContent) {
        this.contentMap.add(content, nestedContent)
        this.referenceMap.add(nestedContent.reference, content)
    }

    fun clear() {
        this.contentMap.clear()
        this.referenceMap.clear()
    }

    fun containsKey(key: Content<Any?>): Boolean = this.contentMap.contains(key)

    fun remove(key: Content<Any?>): NestedContent? {
        val value = this.contentMap.remove(key)
        // The reverse index is wiped only once no content remains, so until then it keeps entries
        // for removed content.
        if (this.contentMap.isEmpty()) {
            this.referenceMap.clear()
        }
        return value
    }

    fun removeReference(reference: ContentReference) {
        when (val content = this.referenceMap.map[reference]) {
            null -> return
            is MutableValueList<*> -> {
                val contentList = content as ValueList<*>
                val items = contentList.items
                val size = contentList.count
                var index = 0
                while (index < size) {
                    val item = items[index]
                    @Suppress("UNCHECKED_CAST")
                    this.contentMap.removeValueIf(item as Content<Any?>) { it.reference == reference }
                    index++
                }
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                this.contentMap.removeValueIf(content as Content<Any?>) { it.reference == reference }
            }
        }
    }
}
