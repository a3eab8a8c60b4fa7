package app.core

/** A verse selection shared into the feed composer: ActivityUtils.openCreateFeed passes a BibleVerseResult. */
typealias FeedSelectContent = BibleVerseResult
