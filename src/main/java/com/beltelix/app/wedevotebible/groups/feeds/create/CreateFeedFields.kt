package com.beltelix.app.wedevotebible.groups.feeds.create

import app.core.BibleVerseResult
import app.core.JsonConfig
import com.beltelix.app.wedevotebible.model.FeedContent
import com.beltelix.app.wedevotebible.model.FeedContentBlock
import com.beltelix.app.wedevotebible.model.GroupAnnouncement

// The composer's names for fields of models that stand: a shared verse selection (BibleVerseResult, as ActivityUtils.openCreateFeed passes it), an announcement's content.
val BibleVerseResult.chapterUsfm: String get() = usfm
val BibleVerseResult.verseIds: String get() = verseNumber
val BibleVerseResult.title: String get() = reference
val BibleVerseResult.content: String get() = text

/** An announcement's content as its feed JSON (its text as one block when it is not JSON). */
val GroupAnnouncement.contentObj: FeedContent
    get() = runCatching { JsonConfig.json.decodeFromString(FeedContent.serializer(), content) }.getOrElse { FeedContent(content, blocks = arrayListOf(FeedContentBlock.text(content))) }
